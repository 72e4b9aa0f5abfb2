package app.listeners2

/** The edit screen's camera-permission result handler (kind 0). */
typealias CameraPermissionCallback = ActivityResultHandler
