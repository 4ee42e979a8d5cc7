package unnamed

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager

class TorchModeListener(private val cameraManager: CameraManager) : CameraManager.TorchCallback() {
    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
        super.onTorchModeChanged(cameraId, enabled)
        try {
            // Acts on the first report only: it unregisters before requesting the inverse of the
            // reported state, so its own change does not reach it. Access errors are ignored.
            cameraManager.unregisterTorchCallback(this)
            cameraManager.setTorchMode(cameraId, !enabled)
        } catch (ignore: CameraAccessException) {
        }
    }

    override fun onTorchModeUnavailable(cameraId: String) {
        super.onTorchModeUnavailable(cameraId)
    }
}
