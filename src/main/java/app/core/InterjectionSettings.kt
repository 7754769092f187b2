package app.core

/**
 * Switches over the post-login interjection and the prompts that wait on navigation. All start
 * off, so the interjection shows, session events are observed and a prompt waits for pending
 * navigation.
 */
class InterjectionSettings {
    companion object {
        /** Skips the post-login interjection message. */
        var isInterjectionSuppressed = false

        /** Lets a context prompt show even while navigation is pending. */
        var isEnabled = false

        /** Stops the tracking manager from observing session start and end. */
        var isDisabled = false
    }
}
