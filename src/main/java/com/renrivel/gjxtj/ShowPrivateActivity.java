/*
 * Gates entry into the Unity player behind a one-time consent dialog. onCreate first drops a
 * duplicate launcher start, then reads a boolean from the private "base" preferences. While that
 * flag is still true, the dialog is shown: only the agree button writes it false and starts
 * UnityPlayerActivity, and refusing kills the process. Once the flag is false, later starts skip
 * the dialog and go straight to the Unity activity with the same task-clearing flags.
 */
package com.renrivel.gjxtj;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Launcher entry activity with no layout of its own, so all it ever shows is the dialog or nothing
 * before handing off.
 */
public class ShowPrivateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 解决应用图标重复打开的问题
        if (!isTaskRoot()) {
            // Only reached when this instance is not at the bottom of its task, for example when
            // the icon is tapped while the app's task already holds other activities.
            Intent intent = getIntent();
            String action = intent.getAction();
            // All three conditions must hold for the intent to count as a plain launcher start
            // (MAIN action with LAUNCHER category). A null action fails the check, so other
            // intents arriving here still run the normal flow below.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null
                    && action.equals(Intent.ACTION_MAIN)) {
                // Finishing here stops a second consent check or Unity launch from stacking on top
                // of the running task, and the return skips everything after it in onCreate.
                finish();
                return;
            }
        }
        // The "base" file and its "isFirstStart" key are the only state this class keeps. The
        // agree listener captures this same reference, which is why it is final.
        final SharedPreferences sps = getSharedPreferences("base",
                Activity.MODE_PRIVATE);
        // A missing key defaults to true, so a fresh install or cleared app data shows the dialog.
        boolean isShowPrivate = sps.getBoolean("isFirstStart", true);
        if (isShowPrivate) {
            final AlertDialog.Builder ibuilder = new AlertDialog.Builder(this);
            ibuilder.setTitle("隐私协议");

            // Fixed policy text built by concatenation and passed unchanged as the dialog message,
            // with no formatting beyond the embedded newlines.
            String content = "隐私政策\n" +
                    "\n" +
                    "更新时间：【2022】年【7】月【16】日\n" +
                    "\n" +
                    "生效时间：【2022】年【7】月【16】日\n" +
                    "导言\n" +
                    "  挂机小铁匠 是一款由 示例开发者（以下简称“我们”）提供的产品。 您在使用我们的服务时，我们可能会收集和使用您的相关信息。我们希望通过本《隐私政策》向您说明，在使用我们的服务时，我们如何收集、使用、储存和分享这些信息，以及我们为您提供的访问、更新、控制和保护这些信息的方式。 本《隐私政策》与您所使用的 挂机小铁匠 服务息息相关，希望您仔细阅读，在需要时，按照本《隐私政策》的指引，作出您认为适当的选择。本《隐私政策》中涉及的相关技术词汇，我们尽量以简明扼要的表述，并提供进一步说明的链接，以便您的理解。\n" +
                    "\n" +
                    "  您使用或继续使用我们的服务，即意味着同意我们按照本《隐私政策》收集、使用、储存和分享您的相关信息。\n" +
                    "\n" +
                    "  如对本《隐私政策》或相关事宜有任何问题，请通过 400-000-0000 与我们联系。\n" +
                    "\n" +
                    "1. 我们可能收集的信息\n" +
                    "\n" +
                    "  在本游戏应用中，为了向您提供更全面的服务，游戏中内嵌了第三方SDK或类似应用程序，因此，第三方SDK或类似应用程序可能也会收集您的个人信息。具体内容如下：\n" +
                    "\n" +
                    "GromoreSDK:设备品牌、型号、操作系统版本信息、设备标识符（如IMEI、AndroidID、OAID、IMSI、ICCID、GAID、MEID、IDFV、IDFA，具体字段因软硬件版本不同而存在差异）等基础信息应用信息：开发者应用名、应用包名、版本号等信息其他信息：运营商信息、设备时区、设备地理位置、网络设备硬件地址（MAC地址）、IP 地址、WLAN接入点（如SSID，BSSID）、蓝牙（Bluetooth）、基站、软件版本号、网络接入方式、类型、状态、网络质量数据、操作、使用、服务日志。\n" +
                    "  用途和目的: 向您提供帮助调整广告变现策略的服务\n" +
                    "\n" +
                    "BuglySDK: 手机型号、手机品牌、系统版本、系统api等级、cpu架构类型、磁盘空间占用大小、内存空间占用大小、网络类型、应用当前正在运行的进程名和PID\n" +
                    "  用途和目的：排查崩溃问题,帮助APP提升稳定性\n" +
                    "\n" +
                    "以下为本游戏应用的功能需要的信息：\n" +
                    "\n" +
                    "◆ 当您使用账号注册功能时，您需要提供给我们一些单独或者结合识别您的用户身份的信息，包括：手机号码、验证码匹配结果。我们收集这些信息是用于完成账号注册程序、为您持续稳定提供服务，并保护您的账号安全。您应知悉，我们收集该类信息是基于法律法规的相关要求，如您拒绝提供可能导致您无法注册账号。。\n" +
                    "\n" +
                    "◆ 当您运行本游戏应用时，为了识别账号异常状态，维护基础功能的正常运行，提升您的游戏体验，我们需要收集您所使用的设备信息，包括设备名称、设备机型、操作系统及版本、客户端版本、设备分辨率、包名、设备设置、设备标识符（包括MAC地址、IMEI、IMSI、Android ID、IDFA、OAID、ICCID、MEID、GUID）、WLAN接入点（包括SSID、BSSID）、设备序列号、IP 地址、蓝牙信息。本游戏应用为了收集上述基本的个人设备信息，我们将会申请访问您的设备信息权限，我们收集这些信息是为了向您提供本游戏应用的核心游戏功能。\n" +
                    "\n" +
                    "◆ 为保障您的游戏账号安全，营造公平、健康及安全的游戏环境，我们会收集您的设备标识符、硬件及操作系统信息、已安装应用列表、应用进程及游戏崩溃记录、移动网络信息、日志信息，以用于打击破坏游戏公平环境或干扰、破坏游戏服务正常进行的行为（如用于检测盗版、扫描外挂、防止作弊）。\n" +
                    "\n" +
                    "◆ 当您在游戏中使用加好友功能，寻找附近的人或与同地域的玩家互动时，我们可能需要获取您的模糊地理位置信息或精确地理位置信息，用于您与附近游戏玩家的社交互动，或用于寻找附近的游戏玩家，以便您与附近的玩家匹配、组队等。地理位置信息属于您的个人敏感信息，请您谨慎考虑是否授权。我们亦会高度对待和谨慎处理您的位置信息（包括高强度加密保护）。拒绝提供该信息只会导致您无法实现与附近的游戏玩家互动，但不影响您正常使用游戏的其他功能，您也可以随时取消您的地理位置权限授权。当您取消该授权后，我们将不再收集您的地理位置信息，也无法再为您提供上述与之对应的服务。\n" +
                    "\n" +
                    "◆ 当您在游戏中上传个人头像、使用拍照和传图功能或在加好友功能中扫描二维码时，我们可能需获取您的相机权限，iOS设备还可能获取相册权限、照片权限，以收集您上传的图片信息。拒绝提供上述信息仅会使您无法使用该功能，但并不影响您正常体验游戏的其他功能。您也可以随时取消您的相机权限授权；当您取消该授权后，我们将不再收集该信息，也无法再为您提供上述与之对应的服务。\n" +
                    "\n" +
                    "◆ 当您在游戏中通过文字、图片、语音、视频及其他方式与其他玩家进行互动时，我们可能会收集并保存您发送的上述信息内容用于过滤色情、暴力、政治、辱骂、恶意广告等不当内容，以净化游戏环境，维护健康的上网环境。\n" +
                    "\n" +
                    "◆ 当您使用游戏的录屏功能或语音功能时，我们会征求您的麦克风权限，用于录制游戏内背景音乐及音效，或收集您的语音信息，用以提供语音形式的互动功能服务。拒绝提供上述信息仅会使您无法使用该功能，但并不影响您正常体验本游戏应用的其他功能。\n" +
                    "\n" +
                    "◆ 在您的设备配置支持的情况下，在本游戏应用的部分产品中，我们会收集您的传感器信息（加速度传感器），以识别您的动作，实现游戏内场景画面的动画显示效果或为您展示下一步互动场景。\n" +
                    "\n" +
                    "2. 信息的存储\n" +
                    "  2.1 信息存储的方式和期限\n" +
                    "  我们会通过安全的方式存储您的信息，包括本地存储（例如利用APP进行数据缓存）、数据库和服务器日志。\n" +
                    "  一般情况下，我们只会在为实现服务目的所必需的时间内或法律法规规定的条件下存储您的个人信息。\n" +
                    "2.2 信息存储的地域\n" +
                    "  我们会按照法律法规规定，将境内收集的用户个人信息存储于中国境内。\n" +
                    "  目前我们不会跨境传输或存储您的个人信息。将来如需跨境传输或存储的，我们会向您告知信息出境的目的、接收方、安全保证措施和安全风险，并征得您的同意。\n" +
                    "2.3 产品或服务停止运营时的通知\n" +
                    "  当我们的产品或服务发生停止运营的情况时，我们将以推送通知、公告等形式通知您，并在合理期限内删除您的个人信息或进行匿名化处理，法律法规另有规定的除外。\n" +
                    "3. 信息安全\n" +
                    "  我们使用各种安全技术和程序，以防信息的丢失、不当使用、未经授权阅览或披露。例如，在某些服务中，我们将利用加密技术（例如SSL）来保护您提供的个人信息。但请您理解，由于技术的限制以及可能存在的各种恶意手段，在互联网行业，即便竭尽所能加强安全措施，也不可能始终保证信息百分之百的安全。您需要了解，您接入我们的服务所用的系统和通讯网络，有可能因我们可控范围外的因素而出现问题。\n" +
                    "\n" +
                    "4. 我们如何使用信息\n" +
                    "  我们可能将在向您提供服务的过程之中所收集的信息用作下列用途：\n" +
                    "\n" +
                    "向您提供服务；\n" +
                    "  在我们提供服务时，用于身份验证、客户服务、安全防范、诈骗监测、存档和备份用途，确保我们向您提供的产品和服务的安全性；\n" +
                    "  帮助我们设计新服务，改善我们现有服务；\n" +
                    "  使我们更加了解您如何接入和使用我们的服务，从而针对性地回应您的个性化需求，例如语言设定、位置设定、个性化的帮助服务和指示，或对您和其他用户作出其他方面的回应；\n" +
                    "  向您提供与您更加相关的广告以替代普遍投放的广告；\n" +
                    "  评估我们服务中的广告和其他促销及推广活动的效果，并加以改善；\n" +
                    "  软件认证或管理软件升级；\n" +
                    "  让您参与有关我们产品和服务的调查。\n" +
                    "5. 信息共享\n" +
                    "  目前，我们不会主动共享或转让您的个人信息至第三方，如存在其他共享或转让您的个人信息或您需要我们将您的个人信息共享或转让至第三方情形时，我们会直接或确认第三方征得您对上述行为的明示同意。\n" +
                    "\n" +
                    "  为了投放广告，评估、优化广告投放效果等目的，我们需要向广告主及其代理商等第三方合作伙伴共享您的部分数据，要求其严格遵守我们关于数据隐私保护的措施与要求，包括但不限于根据数据保护协议、承诺书及相关数据处理政策进行处理，避免识别出个人身份，保障隐私安全。\n" +
                    "\n" +
                    "  我们不会向合作伙伴分享可用于识别您个人身份的信息（例如您的姓名或电子邮件地址），除非您明确授权。\n" +
                    "\n" +
                    "  我们不会对外公开披露所收集的个人信息，如必须公开披露时，我们会向您告知此次公开披露的目的、披露信息的类型及可能涉及的敏感信息，并征得您的明示同意。\n" +
                    "\n" +
                    "  随着我们业务的持续发展，我们有可能进行合并、收购、资产转让等交易，我们将告知您相关情形，按照法律法规及不低于本《隐私政策》所要求的标准继续保护或要求新的控制者继续保护您的个人信息。\n" +
                    "\n" +
                    "  另外，根据相关法律法规及国家标准，以下情形中，我们可能会共享、转让、公开披露个人信息无需事先征得您的授权同意：\n" +
                    "\n" +
                    "  与国家安全、国防安全直接相关的；\n" +
                    "  与公共安全、公共卫生、重大公共利益直接相关的；\n" +
                    "  犯罪侦查、起诉、审判和判决执行等直接相关的；\n" +
                    "  出于维护个人信息主体或其他个人的生命、财产等重大合法权益但又很难得到本人同意的；\n" +
                    "  个人信息主体自行向社会公众公开个人信息的；\n" +
                    "  从合法公开披露的信息中收集个人信息的，如合法的新闻报道、政府信息公开等渠道。\n" +
                    "6. 您的权利\n" +
                    "  在您使用我们的服务期间，我们可能会视产品具体情况为您提供相应的操作设置，以便您可以查询、删除、更正或撤回您的相关个人信息，您可参考相应的具体指引进行操作。此外，我们还设置了投诉举报渠道，您的意见将会得到及时的处理。如果您无法通过上述途径和方式行使您的个人信息主体权利，您可以通过本《隐私政策》中提供的联系方式提出您的请求，我们会按照法律法规的规定予以反馈。\n" +
                    "\n" +
                    "  当您决定不再使用我们的产品或服务时，可以申请注销账户。注销账户后，除法律法规另有规定外，我们将删除或匿名化处理您的个人信息。\n" +
                    "\n" +
                    "7. 变更\n" +
                    "  我们可能适时修订本《隐私政策》的条款。当变更发生时，我们会在版本更新时向您提示新的《隐私政策》，并向您说明生效日期。请您仔细阅读变更后的《隐私政策》内容，若您继续使用我们的服务，即表示您同意我们按照更新后的《隐私政策》处理您的个人信息。\n" +
                    "\n" +
                    "8. 未成年人保护\n" +
                    "  我们鼓励父母或监护人指导未满十八岁的未成年人使用我们的服务。我们建议未成年人鼓励他们的父母或监护人阅读本《隐私政策》，并建议未成年人在提交的个人信息之前寻求父母或监护人的同意和指导。\n" +
                    "\n" +
                    " \n";

            ibuilder.setMessage(content);
            // Back or an outside tap closes the dialog without running either listener, so the
            // flag stays true and the dialog returns on the next onCreate.
            ibuilder.setCancelable(true);
            ibuilder.setNegativeButton(
                    "拒绝",
                    new DialogInterface.OnClickListener() {
                        // Refusal path: nothing is written to preferences.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Killing the process ends the whole app rather than just this
                            // activity; the dismiss before it only closes the window.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            ibuilder.setPositiveButton(
                    "同意",
                    new DialogInterface.OnClickListener() {
                        // Agreement path, the only place that flips the flag.
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = sps.edit();
                            editor.putBoolean("isFirstStart", false);
                            // commit writes synchronously, so the false value is stored before the
                            // Unity activity starts. If the app dies right after, the next start
                            // still skips the dialog.
                            editor.commit();
                            Intent intent = new Intent(ShowPrivateActivity.this, UnityPlayerActivity.class);
                            // NEW_TASK together with CLEAR_TASK makes the system clear the task
                            // the Unity activity will join before starting it, so this activity
                            // needs no finish call here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            ShowPrivateActivity.this.startActivity(intent);
                        }
                    });
            // show returns at once and onCreate ends; the user's choice arrives later through the
            // button callbacks on the main thread.
            ibuilder.show();
        } else {
            // Consent is already recorded, so launch directly with the same flags as the agree
            // path, leaving both routes in the same task state.
            Intent intent = new Intent(this, UnityPlayerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        }
    }
}
