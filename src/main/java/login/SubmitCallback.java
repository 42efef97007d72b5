package login;

/**
 * The end of a profile submit: success, a server refusal (onFinish, "firstLogin" when the profile
 * is still incomplete) or a failed request (onError).
 */
public interface SubmitCallback {
    void onError(String msg);

    void success();

    void onFinish(String msg);
}
