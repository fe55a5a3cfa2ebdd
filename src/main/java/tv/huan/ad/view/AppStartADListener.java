/*
 * Three callbacks without arguments, so the host learns only which event happened.
 */
package tv.huan.ad.view;

/**
 * Events of the app-start ad: no material, end of the display time, skip button pressed.
 */
public interface AppStartADListener {
    void onLoadFailure();

    void onTimeFinish();

    void onClickButton();
}
