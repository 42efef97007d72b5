package login;

/**
 * The end of a login. onFail gets "firstLogin" when the account has no profile yet.
 */
public interface LoginCallback {
    void success();

    void onProgress(String msg);

    void onFail(String msg);
}
