/*
 * Turns several kinds of custom IM messages into styled, partly clickable chat text.
 * getCustomMessageType lists the custom codes this helper claims, and resolveMessageInfo sends
 * each one to a private resolver. Most resolvers decode the message's custom payload from UTF-8
 * JSON with Gson, build a SpanUtils string and wrap it in a RichTextMessageInfo. bindViewHolder
 * later puts that text into a freshly inflated item view. Taps on click spans go to the single
 * shared RichTextListener, which is read only when a tap happens.
 */
package com.evdarex.sliao.ui.im2;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoFateNotify;
import com.evdarex.datacenter.notify.MoLiaoFateRewardSendBackNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetRewardNotify;
import com.evdarex.datacenter.notify.MoLiaoGreetRewardSendBackNotify;
import com.evdarex.datacenter.notify.MoLiaoIMIncomeNotify;
import com.evdarex.datacenter.notify.MoLiaoIMPayNotify;
import com.evdarex.datacenter.notify.MoLiaoPaySendBackNotify;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.sdk.IMSDKTUIKit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RichTextHelper extends BaseCustomHelper<RichTextMessageInfo, RichTextViewHolder> {

    /**
     * Created on the first getInstance call and reused after that, so every caller shares the same
     * helper and the same listener.
     */
    private static RichTextHelper sInstance;
    /**
     * The click-span lambdas read this field at tap time, so a listener set after a message was
     * resolved still gets that message's taps, and taps do nothing while it is null.
     */
    private RichTextListener mListener;

    private RichTextHelper(){

    }

    public static RichTextHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RichTextHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // Must hold the same codes as the switch in resolveMessageInfo, because a code listed here
        // with no matching case resolves to null.
        List<Integer> needResolveCustomType = new ArrayList<>();
        needResolveCustomType.add(1000002);
        needResolveCustomType.add(1000003);
        needResolveCustomType.add(1000010);

        needResolveCustomType.add(3027);
        needResolveCustomType.add(3028);
        needResolveCustomType.add(3029);
        needResolveCustomType.add(3030);
        needResolveCustomType.add(3033);
        return needResolveCustomType;
    }

    @Override
    public RichTextMessageInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        // Chooses the resolver from the message's custom type code, for example 3033 goes to
        // resolvePaySendBack.
        switch (IMSDKTUIKit.getInstance().resolveMessageCustomType(v2TIMMessage)){
            case 1000002:
                return resolvePay(v2TIMMessage);
            case 1000003:
                return resolveIncome(v2TIMMessage);
            case 1000010:
                // The gift tip is built only from string resources, so the message payload is
                // never read for this code.
                return resolveSendGiftTip();
            case 3033:
                return resolvePaySendBack(v2TIMMessage);

            case 3027:
                return resolveFateReward(v2TIMMessage);
            case 3028:
                return resolveFateRewardSendBack(v2TIMMessage);
            case 3029:
                return resolveGreeteReward(v2TIMMessage);
            case 3030:
                return resolveGreeteRewardSendBack(v2TIMMessage);
            default:
                break;
        }

        // Reached for any code not handled above, including codes this helper never listed.
        return null;
    }

    @Override
    public int getMsgType() {
        // A fixed value that does not depend on which of the seven custom codes was resolved.
        return 100004;
    }

    @Override
    public RichTextViewHolder createViewHolder(ViewGroup parent) {
        return new RichTextViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(RichTextViewHolder holder, RichTextMessageInfo info, int position, List<Object> payloads) {
        // A partial update with payloads skips the rebuild and still reports the bind as handled,
        // so the content already shown stays in place.
        if(!payloads.isEmpty()){
            return true;
        }


        // A new view is inflated on every full bind rather than reused from the holder.
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_text_item, null);
        TextView titleTv = view.findViewById(R.id.title_one);
        titleTv.setText(info.getContent());
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpans set by
        // setClickSpan, so the task, recharge and gift links would not respond.
        titleTv.setMovementMethod(LinkMovementMethod.getInstance());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.addMessageContentViewByItem(view);

        return true;
    }

    public interface RichTextListener{
        /**
         * 跳转到充值
         */
        void toRecharge(Long anchor);

        /**
         * 打开礼物弹窗
         */
        void showGiftDialog();

        /**
         * 跳转到任务中心
         */
        void toTaskCenter();
    }

    /**
     * Replaces any earlier listener; passing null turns all span taps into no-ops.
     */
    public void setListener(RichTextListener listener){
        mListener = listener;
    }

    private RichTextMessageInfo resolveFateReward(V2TIMMessage v2TIMMessage){
        // The payload bytes are read as UTF-8 JSON, and data.content is appended with no style of
        // its own, so it takes the TextView's default look. resolveFateRewardSendBack,
        // resolveGreeteReward, resolveGreeteRewardSendBack and resolvePaySendBack follow the same
        // steps with their own notify classes.
        MoLiaoFateNotify richText = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoFateNotify.class);
        SpanUtils messageSend = new SpanUtils();
        messageSend.append(richText.getData().getContent());
        return new RichTextMessageInfo(messageSend.create());
    }

    private RichTextMessageInfo resolveFateRewardSendBack(V2TIMMessage v2TIMMessage){
        MoLiaoFateRewardSendBackNotify richText = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoFateRewardSendBackNotify.class);
        SpanUtils messageSend = new SpanUtils();
        messageSend.append(richText.getData().getContent());
        return new RichTextMessageInfo(messageSend.create());
    }

    private RichTextMessageInfo resolveGreeteReward(V2TIMMessage v2TIMMessage){
        MoLiaoGreetRewardNotify richText = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoGreetRewardNotify.class);
        SpanUtils messageSend = new SpanUtils();
        messageSend.append(richText.getData().getContent());
        return new RichTextMessageInfo(messageSend.create());
    }

    private RichTextMessageInfo resolveGreeteRewardSendBack(V2TIMMessage v2TIMMessage){
        MoLiaoGreetRewardSendBackNotify richText = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoGreetRewardSendBackNotify.class);
        SpanUtils messageSend = new SpanUtils();
        messageSend.append(richText.getData().getContent());
        return new RichTextMessageInfo(messageSend.create());
    }

    private RichTextMessageInfo resolvePaySendBack(V2TIMMessage v2TIMMessage){
        MoLiaoPaySendBackNotify richText = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoPaySendBackNotify.class);
        SpanUtils messageSend = new SpanUtils();
        messageSend.append(richText.getData().getContent());
        return new RichTextMessageInfo(messageSend.create());
    }

    private RichTextMessageInfo resolvePay(V2TIMMessage v2TIMMessage){
        MoLiaoIMPayNotify richText = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMPayNotify.class);
        SpanUtils messageSend = new SpanUtils();
        // In SpanUtils each setter styles the most recent append. The result reads as: the
        // formatted price in white, then the mission link that calls toTaskCenter, then "or" in
        // white, then the recharge link that calls toRecharge, then the get-more text with no
        // style, then the warning hint in small text.
        messageSend.append(String.format(Utils.getApp().getString(R.string.app_im_custom_message_pay_out_price), richText.getData().getPrice()))
                .setForegroundColor(ColorUtils.getColor(R.color.white))
                .append(Utils.getApp().getString(R.string.app_im_custom_message_mission))
                .setClickSpan(ColorUtils.getColor(R.color.app_color_429afd), true, v -> {
                    if(mListener != null){
                        mListener.toTaskCenter();
                    }
                })
                .append(Utils.getApp().getString(R.string.app_im_custom_message_or))
                .setForegroundColor(ColorUtils.getColor(R.color.white))
                .append(Utils.getApp().getString(R.string.app_im_custom_message_recharge))
                .setClickSpan(ColorUtils.getColor(R.color.app_color_429afd), true, v -> {
                    if(mListener != null){
                        // Stays null when the message has no sender ID, so toRecharge can be
                        // called with a null anchor.
                        Long anchor = null;
                        if(!TextUtils.isEmpty(v2TIMMessage.getUserID())){
                            // Converts the sender's IM ID into the numeric user ID passed on to
                            // the recharge screen.
                            anchor = IDConverterUtil.getUserIdByIMId(v2TIMMessage.getUserID());
                        }
                        mListener.toRecharge(anchor);
                    }
                })
                .append(Utils.getApp().getString(R.string.app_im_custom_message_get_more))
                .append(Utils.getApp().getString(R.string.app_im_custom_message_waring_hint))
                .setFontSize(10, true)
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_80ffffff));

        return new RichTextMessageInfo(messageSend.create());
    }

    private RichTextMessageInfo resolveIncome(V2TIMMessage v2TIMMessage){
        MoLiaoIMIncomeNotify richText = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMIncomeNotify.class);
        SpanUtils messageSend = new SpanUtils();
        // The format arguments go in this order: pay first, then income. The font size is 11.67 dp
        // converted to pixels before it is passed on.
        messageSend.append(String.format(Utils.getApp().getString(R.string.app_im_custom_message_income_hint), richText.getData().getPay(), richText.getData().getIncome()))
                .setFontSize(SizeUtils.dp2px(11.67f))
                .setForegroundColor(ColorUtils.getColor(R.color.white));
        return new RichTextMessageInfo(messageSend.create());
    }

    private RichTextMessageInfo resolveSendGiftTip(){
        SpanUtils messageSend = new SpanUtils();
        messageSend.append(Utils.getApp().getString(R.string.app_im_custom_message_end_with_happy))
                .setFontSize(SizeUtils.dp2px(11.67f))
                .setForegroundColor(ColorUtils.getColor(R.color.white))
                .append(Utils.getApp().getString(R.string.app_im_custom_message_send_gift))
                .setFontSize(SizeUtils.dp2px(11.67f))
                .setClickSpan(ColorUtils.getColor(R.color.app_color_429afd), true, v -> {
                    if(mListener != null){
                        mListener.showGiftDialog();
                    }
                });

        // Replace the first character of the text with the gift icon
        ImageSpan span = new ImageSpan(ResourceUtils.getDrawable(R.mipmap.app_im_custom_message_gift),ImageSpan.ALIGN_BASELINE);
        SpannableStringBuilder builder = messageSend.create();
        // "0".length() is 1, so the span covers exactly index 0. The built text must have at least
        // one character, or setSpan throws an IndexOutOfBoundsException.
        builder.setSpan(span, 0, "0".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return new RichTextMessageInfo(builder);
    }
}
