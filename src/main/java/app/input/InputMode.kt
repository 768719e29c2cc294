/*
 * Lists the three ways input can be given: camera, photo or text.
 */
package app.input

enum class InputMode {
    CAMERA,
    PHOTO,
    TEXT,
}
