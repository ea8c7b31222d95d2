package mivovik.androidapps.callerinfo.cloud;

public class PolicyHelper {
    private CloudManager mCloudManager;
    static final String KEY_LOGIN_POLICY = "policy_login_prompt";

    PolicyHelper(CloudManager manager) {
        mCloudManager = manager;
    }

    /**
     *  Returns true when not logged in and the remote prompt policy is newer than the last one stored;
     *  the current policy is stored afterwards.
     */
    public boolean shouldPromptForLogin() {
        int currentPrompt = mCloudManager.getPrefs().getInt(KEY_LOGIN_POLICY, -1);
        int maxAllowedPrompt = mCloudManager.getRemote().getLoginPromptPolicy();

        boolean shouldPrompt = (!mCloudManager.isLoggedIn()) && (currentPrompt < maxAllowedPrompt);
        // Stored even when no prompt is due, so each policy value prompts at most once. Example:
        // stored 2, remote 3 gives a prompt, and the next call does not.
        mCloudManager.getPrefs().setInt(KEY_LOGIN_POLICY, maxAllowedPrompt);
        return shouldPrompt;
    }
}
