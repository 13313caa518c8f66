package com.pridalio.android.gamebase.auth.ban;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.auth.data.BanInfo;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;

/**
 * Gamebase 이용 시 발생할 수 있는 UserBan 상태에 대응하여, User가 접근 가능한 시스템 기본 팝업창을 제공하는 클래스. <br/>
 *
 */
public class BanPopup {
    /**
     * Called once, when the user dismisses the ban popup with the close button.
     */
    public interface OnPopupClosedListener {
        /**
         * Ban 팝업이 종료되었을 때 호출.
         */
        void onClosed();
    }

    /**
     * 현재 화면에 보이는 Ban 정보를 보여주는 page 객체
     */
    private final BanDetailPage detailPage = new BanDetailPage();

    /**
     * Ban 정보를 사용자에게 팝업창을 통해 보여준다.
     *
     * @param activity 안드로이드 어플리케이션 절대 변수
     * @param banInfo  해당 유저의 Ban Status 정보
     * @param listener Ban popup 종료 시 호출되는 콜백함수
     */
    public void showBanPopup(final Activity activity, final BanInfo banInfo,
            final OnPopupClosedListener listener) {
        Logger.d("AuthSystemPopup", "showBanPopup()");

        // The final false argument is passed through to SimpleAlertDialog. The popup has two
        // buttons: detail, which opens the detail page, and close, which ends the flow.
        SimpleAlertDialog.show(
                activity,
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_title"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("ban_user_message"),
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_show_detail_button"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The detail page reports back through onActivityResult, which the host
                        // activity must forward to this popup.
                        detailPage.show(activity, banInfo, new BanDetailPage.BanDetailListener() {
                            @Override
                            public void onClosed() {
                                Logger.v("AuthSystemPopup", "Ban detail page closed.");

                                // When the detail page closes, the popup is shown again, so the
                                // flow ends only when the user presses close. Each detail round
                                // adds one more wrapping listener around the original.
                                showBanPopup(activity, banInfo,
                                        new OnPopupClosedListener() {
                                            @Override
                                            public void onClosed() {
                                                listener.onClosed();
                                            }
                                        });
                            }
                        });
                    }
                },
                GamebaseSystemInfo.getInstance().getGamebaseLanguage().getLocalizedStringValue("common_close_button"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.v("AuthSystemPopup", "Ban popup closed.");

                        listener.onClosed();
                    }
                },
                false
        );
    }

    /**
     * Must be called from the host Activity's onActivityResult, or the detail page never reports
     * that it closed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        detailPage.onActivityResult(requestCode, resultCode, data);
    }
}
