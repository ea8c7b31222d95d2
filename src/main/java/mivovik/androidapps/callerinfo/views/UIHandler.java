package mivovik.androidapps.callerinfo.views;

import mivovik.androidapps.callerinfo.api.Result;

/**
 * Implemented by the login screen's fragments; LoginScreenActivity reports errors through it.
 */
public interface UIHandler {
    void onUIError(Result.Code code);

    void onUIRefresh();
}
