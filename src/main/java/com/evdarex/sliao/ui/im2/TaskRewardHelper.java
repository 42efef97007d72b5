/*
 * Shows a task-reward notice in the chat, built from the custom message code 1000004.
 * resolveTaskReward decodes the UTF-8 JSON payload into a reward value and two completion flags.
 * initView then uses these to pick the title text and to hide or set up two action rows. The rows
 * that stay visible send taps to the shared TaskRewardHelperListener, which is read only when a
 * tap happens.
 */
package com.evdarex.sliao.ui.im2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.notify.MoLiaoIMTaskRewardNotify;
import com.evdarex.sliao.R;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class TaskRewardHelper extends BaseCustomHelper<TaskRewardMessageInfo, TaskRewardViewHolder> {

    /**
     * Lazily created singleton, so every caller shares the same instance and its listener.
     */
    private static TaskRewardHelper sInstance;
    private TaskRewardHelperListener mListener;

    private TaskRewardHelper(){

    }

    public static TaskRewardHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TaskRewardHelper();
        }
        return sInstance;
    }

    @Override
    public List<Integer> getCustomMessageType() {
        // The only custom code this helper claims.
        return Collections.singletonList(1000004);
    }

    @Override
    public TaskRewardMessageInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        // No type check is done here, so any message passed in is decoded as a task-reward
        // payload.
        return resolveTaskReward(v2TIMMessage);
    }

    @Override
    public int getMsgType() {
        return 10003;
    }

    @Override
    public TaskRewardViewHolder createViewHolder(ViewGroup parent) {
        return new TaskRewardViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(TaskRewardViewHolder holder, TaskRewardMessageInfo info, int position, List<Object> payloads) {
        // A partial update with payloads keeps the current content and skips inflating a new view.
        if(!payloads.isEmpty()){
            return true;
        }

        holder.addMessageContentViewByItem(initView(holder, info));

        return true;
    }

    private TaskRewardMessageInfo resolveTaskReward(V2TIMMessage v2TIMMessage){
        MoLiaoIMTaskRewardNotify taskNotify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData(), StandardCharsets.UTF_8), MoLiaoIMTaskRewardNotify.class);

        // The constructor arguments follow this order: reward, then the real-person flag, then the
        // novice flag.
        return new TaskRewardMessageInfo(taskNotify.getData().getReward(), taskNotify.getData().isRealPersonTaskCompleted(), taskNotify.getData().isNoviceTaskCompleted());
    }

    private View initView(TaskRewardViewHolder holder, TaskRewardMessageInfo info){
        // The view is inflated fresh on every call, so a row left untouched keeps its layout
        // defaults and carries no click listener from an earlier bind.
        View view = View.inflate(holder.itemView.getContext(), R.layout.app_im_task_reward_item, null);
        ConstraintLayout secondLayout = view.findViewById(R.id.second_layout);
        ConstraintLayout thirdLayout = view.findViewById(R.id.third_layout);
        TextView secondTitle = view.findViewById(R.id.second_title);
        TextView thirdTitle = view.findViewById(R.id.third_title);
        ImageView secondIv = view.findViewById(R.id.second_iv);
        ImageView thirdIv = view.findViewById(R.id.third_iv);

        // A completed verification hides its row, so its text, icon and click handler are set only
        // while it is still pending.
        secondLayout.setVisibility(info.isRealPersonTaskCompleted() ? View.GONE : View.VISIBLE);

        if(!info.isRealPersonTaskCompleted()){
            secondTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_certification_right_now));
            secondIv.setBackgroundResource(R.mipmap.app_im_custom_message_authentication);
            // The listener is read at tap time; the tap does nothing if none is set.
            secondLayout.setOnClickListener(v -> {
                if(mListener != null){
                    mListener.toVerifyCenter();
                }
            });
        }

        thirdLayout.setVisibility(info.isNoviceTaskCompleted() ? View.GONE : View.VISIBLE);

        if(!info.isNoviceTaskCompleted()){
            thirdTitle.setText(Utils.getApp().getString(R.string.app_im_custom_message_task_right_now));
            thirdIv.setBackgroundResource(R.mipmap.app_im_custom_message_incom);
            thirdLayout.setOnClickListener(v -> {
                if(mListener != null){
                    mListener.toTaskCenter();
                }
            });
        }

        SpanUtils spanUtils = new SpanUtils();
        // Three cases pick the title. If both tasks are done, task_certification_reward is used.
        // If only the novice task is done, certification_reward is used. Every other case,
        // including real-person done with novice pending, uses task_reward. Each string is
        // formatted with the reward value.
        if(info.isNoviceTaskCompleted() && info.isRealPersonTaskCompleted()){
            spanUtils.append(String.format(Utils.getApp().getString(R.string.app_im_custom_message_task_certification_reward),info.getReward())).setForegroundColor(ColorUtils.getColor(R.color.white));
        }else if(info.isNoviceTaskCompleted()){
            spanUtils.append(String.format(Utils.getApp().getString(R.string.app_im_custom_message_certification_reward),info.getReward())).setForegroundColor(ColorUtils.getColor(R.color.white));
        }else {
            spanUtils.append(String.format(Utils.getApp().getString(R.string.app_im_custom_message_task_reward),info.getReward())).setForegroundColor(ColorUtils.getColor(R.color.white));
        }

        TextView titleTv = view.findViewById(R.id.title);
        titleTv.setText(spanUtils.create());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    public interface TaskRewardHelperListener{
        void toTaskCenter();
        void toVerifyCenter();
    }

    /**
     * Replaces the listener used by every row built from now on and by rows already shown.
     */
    public void setListener(TaskRewardHelperListener listener){
        mListener = listener;
    }


}
