package app.login;

/**
 * Results of AccountPresenter's account calls.
 */
public interface BindCallback {
    void onSuccess();

    /**
     * Called instead of onSuccess. message describes the failure.
     */
    void onError(String message);
}
