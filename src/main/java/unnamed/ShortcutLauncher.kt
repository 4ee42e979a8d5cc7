/*
 * Runs one-off device actions for a Context: toggling the torch, launching a named or saved app,
 * starting voice command or the assistant, and stepping volume up or down. The object keeps no
 * state. App launches wrap the package's launch intent in a PendingIntent with
 * FLAG_ACTIVITY_NEW_TASK, which Android requires when the caller is not an Activity.
 */
package unnamed

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import android.os.Build

object ShortcutLauncher {

    /**
     * Torch control needs API 23; below that the method does nothing. TorchModeListener inverts
     * the torch state it is told about. Any exception here is swallowed.
     */
    fun toggleTorch(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val cameraManager =
                    context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                val torchModeListener = TorchModeListener(cameraManager)

                cameraManager.registerTorchCallback(torchModeListener, null)
                cameraManager.unregisterTorchCallback(torchModeListener)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Returns without action for an empty name or a package with no launchable activity; send
     * failures are only printed.
     */
    fun launchPackage(context: Context, packageName: String) {

        if (packageName.isEmpty()) return
        val intent: Intent? =
            context.getPackageManager().getLaunchIntentForPackage(packageName)
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent =
                PendingIntent.getActivity(context, 0, intent, 0)
            try {
                pendingIntent.send()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun startVoiceCommand(context: Context) {
        val intent = Intent(Intent.ACTION_VOICE_COMMAND)
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (ignore: Exception) {
        }
    }

    /**
     * The package name is read from the pref keyed by app plus "_APP". Only
     * PendingIntent.CanceledException is caught here, while launchPackage catches any Exception.
     */
    fun launchSavedApp(context: Context, app: String) {
        val pkg = AppHelper
            .getStringPref(context, app + "_APP", "")!!
        val intent: Intent? =
            context.getPackageManager().getLaunchIntentForPackage(pkg)
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val pendingIntent =
                PendingIntent.getActivity(context, 0, intent, 0)
            try {
                pendingIntent.send()
            } catch (e: PendingIntent.CanceledException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * There is no try block here, unlike startVoiceCommand, so an ActivityNotFoundException from
     * startActivity reaches the caller.
     */
    fun startAssistant(context: Context) {
        val intent = Intent(Intent.ACTION_ASSIST)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /**
     * ADJUST_SAME leaves the music stream unchanged but shows the volume UI. adjustVolume then
     * raises whichever stream the system treats as active and plays a feedback sound.
     */
    fun raiseVolume(context: Context) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audio != null) {
            audio.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_SAME,
                AudioManager.FLAG_SHOW_UI
            )
            audio.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_PLAY_SOUND)
        }
    }

    /**
     * Same two steps as raiseVolume, using ADJUST_LOWER.
     */
    fun lowerVolume(context: Context) {
        val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audio != null) {
            audio.adjustStreamVolume(
                AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_SAME,
                AudioManager.FLAG_SHOW_UI
            )
            audio.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_PLAY_SOUND)
        }
    }
}
