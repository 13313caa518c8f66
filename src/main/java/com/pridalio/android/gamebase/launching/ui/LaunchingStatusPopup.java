/*
 * Turns the status code in a LaunchingInfo into a user-facing reaction, then reports back through
 * a PopupCallback when the flow may continue. showStatus picks one of several outcomes by code:
 * continue silently, show a toast, or show one of several localized alert dialogs. Some of those
 * dialogs hand off to an AppUpdater (the store) or to MaintenancePage (a detail page). Those
 * helpers start activities for a result, so the host activity must forward its onActivityResult to
 * this instance. Titles and button labels come from the language object of GamebaseSystemInfo.
 */
package com.pridalio.android.gamebase.launching.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.pridalio.android.gamebase.GamebaseCore;
import com.pridalio.android.gamebase.GamebaseLanguage;
import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.base.f.StringHelper;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.base.ui.SimpleAlertDialog;
import com.pridalio.android.gamebase.base.ui.SimpleToast;
import com.pridalio.android.gamebase.error.data.UpdateInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingMaintenanceInfo;
import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

public final class LaunchingStatusPopup {
    private static final String TAG = "LaunchingStatusPopup";
    
    /**
     * Selects the title and button text of the required-update alert; UNREGISTERED_CLIENT_VERSION
     * replaces both, and the rest of the flow is the same.
     */
    public static enum RequiredUpdatePopupType {
        REQUIRED_UPDATE, UNREGISTERED_CLIENT_VERSION
    }

    /**
     * Continuation that each popup flow invokes when it finishes; whatever the caller does next
     * hangs on this call.
     */
    public static interface PopupCallback {
        void onAction();
    }

    private final AppUpdater appUpdater = new AppUpdater();
    /**
     * MaintenancePage remembers its close listener and request code between show and
     * onActivityResult, so results must reach this same instance for its flows to finish.
     */
    private final MaintenancePage maintenancePage = new MaintenancePage();

    /**
     * Dispatches on the status code. For example, code 201 shows the update-recommended dialog
     * with the status message and the store URL, while 303 and 304 both lead to the maintenance
     * alert. Codes not listed in a case fall to default.
     */
    public void showStatus(final Activity activity, final LaunchingInfo launchingInfo, final PopupCallback callback) {
        final LaunchingStatus launchingStatus = launchingInfo.getStatus();

        int code = launchingStatus.getCode();
        switch (code) {
        // Normal, test and review states continue at once with no UI.
        case LaunchingStatus.IN_SERVICE:
        case LaunchingStatus.IN_TEST:
        case LaunchingStatus.IN_REVIEW:
            callback.onAction();
            break;
        case LaunchingStatus.RECOMMEND_UPDATE:
            // Each popup branch wraps callback in a new PopupCallback that only forwards, so the
            // outer callback runs when that popup's flow ends.
            showUpdateRecommendedPopup(activity, launchingStatus.getMessage(), launchingInfo.getMarketUrl(),
                    new PopupCallback() {
                        @Override
                        public void onAction() {
                            callback.onAction();
                        }
                    });
            break;
        // QA-whitelist and beta users see the server message as a long toast, and the flow
        // continues immediately without waiting for the toast.
        case LaunchingStatus.IN_SERVICE_BY_QA_WHITE_LIST:
        case LaunchingStatus.IN_BETA:
            SimpleToast.showToast(activity, launchingStatus.getMessage(), Toast.LENGTH_LONG);
            callback.onAction();
            break;
        case LaunchingStatus.REQUIRE_UPDATE:
            // The message and the store URL are packed into an UpdateInfo and sent through the
            // public showUpdateRequiredPopup with the REQUIRED_UPDATE wording.
            UpdateInfo updateInfo = UpdateInfo.from(launchingStatus.getMessage(), launchingInfo.getMarketUrl());
            showUpdateRequiredPopup(activity, updateInfo, RequiredUpdatePopupType.REQUIRED_UPDATE, new PopupCallback() {
                        @Override
                        public void onAction() {
                            callback.onAction();
                        }
                    });
            break;
        case LaunchingStatus.BLOCKED_USER:
            showBlockedUserPopup(activity, launchingStatus.getMessage(), new PopupCallback() {
                @Override
                public void onAction() {
                    callback.onAction();
                }
            });
            break;
        case LaunchingStatus.TERMINATED_SERVICE:
            // The service-closed popup ends the host task after continuing; see
            // showServiceClosedPopup.
            showServiceClosedPopup(activity, launchingStatus.getMessage(), new PopupCallback() {
                @Override
                public void onAction() {
                    callback.onAction();
                }
            });
            break;
        case LaunchingStatus.INSPECTING_SERVICE:
        case LaunchingStatus.INSPECTING_ALL_SERVICES:
            showServiceCheckPopup(activity, launchingStatus.getMessage(), launchingInfo.getMaintenanceInfo(),
                    new PopupCallback() {
                        @Override
                        public void onAction() {
                            callback.onAction();
                        }
                    });
            break;
        case LaunchingStatus.INTERNAL_SERVER_ERROR:
            // Code 500 uses the common error popup with the fixed text "INTERNAL_SERVER_ERROR" as
            // its title part.
            showCommonErrorPopup(activity, launchingStatus, "INTERNAL_SERVER_ERROR", new PopupCallback() {
                @Override
                public void onAction() {
                    callback.onAction();
                }
            });
            break;
        default:
            // For any other code, the flow continues silently if GamebaseCore.isHttpSuccess
            // accepts it; otherwise an "Unknown status code" error popup is shown with that code.
            if (GamebaseCore.isHttpSuccess(code)) {
                callback.onAction();
            } else {
                showCommonErrorPopup(activity, launchingStatus, "Unknown status code", new PopupCallback() {
                    @Override
                    public void onAction() {
                        callback.onAction();
                    }
                });
            }
            break;
        }
    }

    /**
     * Two-button dialog. "Update now" opens the store through appUpdater, and when the updater
     * reports onFinished the same dialog is shown again. "Update later" is the only path here that
     * calls callback, so the user is asked again after every store visit until they choose later.
     */
    private void showUpdateRecommendedPopup(final Activity activity, final String message, final String marketUrl,
                                              final PopupCallback callback) {
        Logger.d(TAG, "showUpdateRecommendedPopup(" + message + ")");
        // Shows the recommendation again once the store returns
        AppUpdater.UpdateCallback updateCallback = new AppUpdater.UpdateCallback() {
            @Override
            public void onFinished() {
                // The re-show is posted to a Handler on the main looper so the dialog is built on
                // the UI thread, whichever thread runs onFinished.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The re-shown dialog gets a fresh wrapper around the same outer callback,
                        // so choosing "later" in any round still reaches it.
                        showUpdateRecommendedPopup(activity, message, marketUrl, new PopupCallback() {
                            @Override
                            public void onAction() {
                                callback.onAction();
                            }
                        });
                    }
                });
            }
        };
        GamebaseLanguage language = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = language.getLocalizedStringValue("launching_update_recommended_title");
        String positiveButton = language.getLocalizedStringValue("launching_update_now_label");
        String negativeButton = language.getLocalizedStringValue("launching_update_later_label");
        SimpleAlertDialog.show(activity, title, message, positiveButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.d(TAG, "Clicked update now button.");
                appUpdater.startUpdate(activity, marketUrl, updateCallback, 38291);
            }
        }, negativeButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.d(TAG, "Clicked update later button.");
                callback.onAction();
            }
        }, false);
    }

    /**
     * Single-button alert. Pressing the button opens updateInfo.installUrl through appUpdater, and
     * only the updater's onFinished continues the flow, so the button never leads straight to
     * callback.
     */
    public void showUpdateRequiredPopup(final Activity activity, final UpdateInfo updateInfo, RequiredUpdatePopupType popupType, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_update_required_title");
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("launching_update_now_label");

        // For UNREGISTERED_CLIENT_VERSION, both defaults above are replaced, while the message and
        // the install URL still come from updateInfo.
        if (popupType.equals(RequiredUpdatePopupType.UNREGISTERED_CLIENT_VERSION)) {
            title = gamebaseLanguage.getLocalizedStringValue("launching_unregistered_client_version");
            buttonLabel = gamebaseLanguage.getLocalizedStringValue("launching_goto_store");
        }

        Logger.d(TAG, "showUpdateRequiredPopup(" + updateInfo.toString() + ")");
        showAlert(activity, title, updateInfo.message, buttonLabel, new PopupCallback() {
            @Override
            public void onAction() {
                appUpdater.startUpdate(activity, updateInfo.installUrl, new AppUpdater.UpdateCallback() {
                    @Override
                    public void onFinished() {
                        callback.onAction();
                    }
                }, 38291);
            }
        });
    }

    /**
     * The close button only continues through callback; nothing else is done here for a blocked
     * user.
     */
    private void showBlockedUserPopup(Activity activity, String message, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_blocked_user_title");
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("common_close_button");
        Logger.d(TAG, "showBlockedUserPopup(" + message + ")");
        showAlert(activity, title, message, buttonLabel, new PopupCallback() {
            @Override
            public void onAction() {
                callback.onAction();
            }
        });
    }

    /**
     * Runs callback first, then finishAffinity closes this activity and those below it in the
     * current task with the same affinity.
     */
    private void showServiceClosedPopup(final Activity activity, String message, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_service_closed_title");
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("common_close_button");
        Logger.d(TAG, "showServiceClosedPopup(" + message + ")");
        showAlert(activity, title, message, buttonLabel, new PopupCallback() {
            @Override
            public void onAction() {
                callback.onAction();
                ActivityCompat.finishAffinity(activity);
            }
        });
    }

    /**
     * The alert's button opens the maintenance page. callback only runs once MaintenancePage
     * reports closed: after its activity result is forwarded, or at once if the external URL is
     * empty or cannot be opened.
     */
    private void showServiceCheckPopup(final Activity activity, final String message,
                                         final LaunchingMaintenanceInfo maintenanceInfo, final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String title = gamebaseLanguage.getLocalizedStringValue("launching_maintenance_title");
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("common_show_detail_button");
        Logger.d(TAG, "showServiceCheckPopup(" + message + ")");
        showAlert(activity, title, message, buttonLabel, new PopupCallback() {
            @Override
            public void onAction() {
                maintenancePage.show(activity, message, maintenanceInfo, new MaintenancePage.OnCloseListener() {
                    @Override
                    public void onClosed() {
                        callback.onAction();
                    }
                }, 38292);
            }
        });
    }

    /**
     * Builds both the title and the message from the label and the code. For example, title
     * "INTERNAL_SERVER_ERROR", code 500 and message "x" give the dialog title "<localized error
     * label> : INTERNAL_SERVER_ERROR (500)" and the text "INTERNAL_SERVER_ERROR (500) : x". A null
     * or empty message leaves the text as "INTERNAL_SERVER_ERROR (500)".
     */
    private void showCommonErrorPopup(final Activity activity, LaunchingStatus launchingStatus, String title,
                                        final PopupCallback callback) {
        GamebaseLanguage gamebaseLanguage = GamebaseSystemInfo.getInstance().getGamebaseLanguage();
        String buttonLabel = gamebaseLanguage.getLocalizedStringValue("common_ok_button");
        String errorTitle = gamebaseLanguage.getLocalizedStringValue("common_error_label");

        String statusTitle = title + " (" + launchingStatus.getCode() + ")";
        errorTitle = errorTitle + " : " + statusTitle;

        String message = statusTitle;
        if (!StringHelper.isNullOrEmpty(launchingStatus.getMessage())) {
            message = message + " : " + launchingStatus.getMessage();
        }
        Logger.d(TAG, "showCommonErrorPopup(" + message + ")");
        showAlert(activity, errorTitle, message, buttonLabel, new PopupCallback() {
            @Override
            public void onAction() {
                callback.onAction();
            }
        });
    }

    /**
     * Shared one-button dialog; the button click is the only route to callback in this helper.
     */
    private static void showAlert(Activity activity, String title, String message, String buttonLabel,
                                  final PopupCallback callback) {
        SimpleAlertDialog.show(activity, title, message, buttonLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onAction();
            }
        }, false);
    }

    /**
     * Every result goes to both helpers; MaintenancePage only reacts when requestCode equals the
     * one it was last shown with.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        appUpdater.onActivityResult(requestCode, resultCode, data);
        maintenancePage.onActivityResult(requestCode, resultCode, data);
    }
}
