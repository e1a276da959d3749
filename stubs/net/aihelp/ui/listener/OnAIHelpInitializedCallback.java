/* Stand-in for the AIHelp SDK's OnAIHelpInitializedCallback: told on the main thread how init went. */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
