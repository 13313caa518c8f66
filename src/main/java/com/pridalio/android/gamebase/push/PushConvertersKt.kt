package com.pridalio.android.gamebase.push

import android.content.Context

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushAgreement
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.event.data.PushAction
import com.pridalio.android.gamebase.event.data.PushMessage
import com.pridalio.android.push.ToastPushAgreement
import com.pridalio.android.push.TokenInfo
import com.pridalio.android.push.message.ToastPushMessage
import com.pridalio.android.push.notification.ToastNotification
import com.pridalio.android.push.notification.ToastNotificationOptions

import org.json.JSONObject

/**
 * 토스트 푸시 메시지를 게임베이스 푸시 메시지로 변환한다.
 *
 * @param extraField 추가 Field Data
 * @return 게임베이스 푸시 메시지 클래스 [PushMessage]
 */
fun ToastPushMessage.toGamebasePushMessage(extraField: Map<String, Any> = HashMap()): PushMessage {
    // Push extras are added first, so an extraField entry with the same key overwrites them.
    val de = this.extras
    val extrasData: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
        putAll(de)
        putAll(extraField)
    }

    val json = JSONObject().apply {
        put("id", messageId)
        title?.let {
            put("title", it)
        }
        body?.let {
            put("body", it)
        }
        // Extras are stored as a JSON string, not a nested object.
        put("extras", JsonUtil.toJSONString(extrasData))
    }

    return PushMessage.from(json.toString())
}

/**
 * [com.pridalio.android.push.listener.PushAction] 객체를 게임베이스 푸시 액션 객체 [PushAction]으로 변환한다.
 *
 * @return 푸시 액션 객체 [PushAction]
 */
fun com.pridalio.android.push.listener.PushAction.toGamebasePushAction(): PushAction {
    val json = JSONObject().apply {
        put("actionType", actionType.toString())
        // A non-null message becomes a nested JSON object; otherwise the "message" key is left
        // out.
        val pushMessage = message.toGamebasePushMessage()
        pushMessage?.let { it ->
            put("message", JSONObject(it.toString()))
        }
        userText?.let {
            put("userText", it)
        }
    }

    return PushAction.from(json.toString())
}

/**
 * [ToastPushAgreement] 객체를 게임베이스 푸시 수신 동의 정보 클래스 [GamebasePushAgreement]로 변환한다.
 *
 * @return 푸시 수신 동의 정보 클래스 [GamebasePushAgreement]
 */
fun ToastPushAgreement.toGamebasePushAgreement(): GamebasePushAgreement {
    return GamebasePushAgreement(allowNotifications(), allowAdvertisements(), allowNightAdvertisements())
}

/**
 * [TokenInfo] 객체를 게임베이스 푸시 토큰 정보 클래스 [GamebasePushTokenInfo]로 변환한다.
 *
 * @return 푸시 토큰 정보 클래스 [GamebasePushTokenInfo]
 */
fun TokenInfo.toGamebasePushTokenInfo(): GamebasePushTokenInfo {
    // activatedDateTime is passed as its string form.
    return GamebasePushTokenInfo(pushType, token,
            userId, country, timeZone,
            activatedDateTime.toString(), language,
            agreement.toGamebasePushAgreement())
}

/**
 * Resource ID로 리소스 이름을 반환한다.
 *
 * @param resId 검색할 resource ID
 * @param context 앱 context
 * @return 성공 시 이름(String)
 */
private fun getStringResource(resId: Int, context: Context): String? {
    return Utility.getResourceName(context, resId)
}

/**
 * 이름을 이용해 리소스의 ID를 반환한다.
 *
 * @param name 검색할 resource 이름
 * @param context 앱 context
 * @param resType "drawable"|"raw"
 * @return 성공 시 resource id (int)
 */
private fun getResourceId(name: String?, context: Context, resType: String): Int {
    // Zero is returned when name is null, the lookup throws, or it yields nothing, so callers
    // treat 0 as "not found".
    var resId = 0
    try {
        resId = Utility.getResourceId(context, name!!, resType)
    } catch (ignore: Exception) {
        // ignore
    }
    return resId
}

/**
 * 게임베이스 푸시 설정 정보를 Toast 푸시 노티피케이션 옵션 객체로 변환한다.
 *
 * @param context 앱 context
 * @return 노티피케이션 옵션 객체 [ToastNotificationOptions]
 */
fun GamebaseNotificationOptions.toToastNotificationOptions(context: Context): ToastNotificationOptions {
    // Falls back to the library defaults when the app has not stored default options.
    val options: ToastNotificationOptions = ToastNotification.getDefaultOptions(context)
            ?: ToastNotificationOptions.newDefaultOptions()
    val builder: ToastNotificationOptions.Builder = options.buildUpon()
            .enableForeground(this.isForegroundEnabled)
            .enableBadge(this.isBadgeEnabled)
            .setPriority(this.priority)

    // Null or empty names are skipped, so existing icon and sound settings are kept.
    if (!smallIconName.isNullOrEmpty()) {
        val smallIconId = getResourceId(this.smallIconName, context, "drawable")
        if (smallIconId != 0) {
            // 앱에서 설정한 notification icon 이름이 유효한 값인 경우에만 builder 에 추가한다.
            builder.setSmallIcon(smallIconId)
        }
    }

    if (!soundFileName.isNullOrEmpty()) {
        val soundFileId = getResourceId(this.soundFileName, context, "raw")
        if (soundFileId != 0) {
            // 앱에서 설정한 sound file 이름이 유효한 값인 경우에만 builder 에 추가한다.
            builder.setSound(context, soundFileId)
        }
    }

    return builder.build()
}

/**
 * ToastPush 에서 사용하는 NotificationOptions를 Gamebase에 전달할 NotificationOptions로 변환한다.
 *
 * @param context 앱 context
 * @return 게임베이스 푸시 노티피케이션 옵션 객체
 */
fun ToastNotificationOptions.toGamebaseNotificationOptions(context: Context): GamebaseNotificationOptions {
    val builder = GamebaseNotificationOptions.newBuilder()
            .enableForeground(this.isForegroundEnabled)
            .enableBadge(this.isBadgeEnabled)
            .setPriority(this.priority)

    // smallIcon is kept only if its resource name can be resolved.
    getStringResource(this.smallIcon, context)?.let {
        builder.setSmallIconName(it)
    }
    this.sound?.path?.let { soundPath ->
        val soundFileName = soundPath.replace("/", "")
        val resourceName = getStringResource(soundFileName.toInt(), context)
        // An id with no resolvable name leaves the sound file name unset.
        if (resourceName != null) {
            builder.setSoundFileName(resourceName)
        }
    }
    return builder.build()
}
