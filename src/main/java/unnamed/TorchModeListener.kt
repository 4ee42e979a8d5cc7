package unnamed

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager

class TorchModeListener(private val cameraManager: CameraManager) : CameraManager.TorchCallback() {
    override fun onTorchModeChanged(cameraId: String, enabled: Boolean) {
        super.onTorchModeChanged(cameraId, enabled)
        try {
            // Requests the inverse of the reported state, so one report toggles the torch. Access
            // errors are ignored.
            cameraManager.setTorchMode(cameraId, !enabled)
        } catch (ignore: CameraAccessException) {
        }
    }

    override fun onTorchModeUnavailable(cameraId: String) {
        super.onTorchModeUnavailable(cameraId)
    }
}
