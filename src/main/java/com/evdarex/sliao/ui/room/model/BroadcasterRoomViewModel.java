/*
 * Extends the normal room view model with a tone button and a room task panel, both exposed as
 * LiveData. After each room detail load it sets the tone button's visibility from isSelfHost() and
 * fetches the task list: the broadcaster form when the user's role is 0, the audience form
 * otherwise. Mapping that list also sets mTask and mShowTaskPot. Tone state follows events from
 * the self repository's EventBus, registered in the constructor and unregistered in clearInternal.
 * Task rewards and logs are passed through from VoiceRoomRepository.
 */
package com.evdarex.sliao.ui.room.model;

import com.evdarex.core.Optional;
import com.evdarex.datacenter.event.ToneOpenedChangedEvent;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.notify.RoomSeatSitDownNotify;
import com.evdarex.datacenter.notify.RoomSeatStandUpNotify;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListAudienceBean;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskListBroadcasterBean;
import com.evdarex.sliao.ui.room.model.beans.RoomTaskLogBean;
import com.evdarex.uikit.lifecycle.DiffMutableLiveData;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadcasterRoomViewModel extends NormalRoomViewModel {
    //是否显示声音按钮
    private DiffMutableLiveData<Boolean> isShowTone;
    //是否打开声音
    private DiffMutableLiveData<Boolean> mTone;

    /**
     * 是否有任务
     * 0 无任务
     * 1 有主播任务
     * 2 有观众任务
     */
    private DiffMutableLiveData<Integer> mTask;

    /**
     * True when the task entry should show a dot: some broadcaster task has rewardState 0, or some
     * listed audience task is below its target.
     */
    private DiffMutableLiveData<Boolean> mShowTaskPot;

    /**
     * Holds the task-list request for the current room detail. It is replaced on each detail
     * update, because a disposed CompositeDisposable disposes anything added to it.
     */
    private CompositeDisposable mDisposable;

    public BroadcasterRoomViewModel() {
        // mTone must already be assigned by initProperties when this body runs; the fields have no
        // initializers that would overwrite it.
        mTone.postDiffValue(SelfRepository.getInstance().isToneOpened());
        // Until clearInternal unregisters it, ToneOpenedChangedEvent reaches onToneOpenedChanged
        // on the main thread.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void initProperties() {
        super.initProperties();
        isShowTone = new DiffMutableLiveData<>(false);
        mTone = new DiffMutableLiveData<>();
        mTask = new DiffMutableLiveData<>(0);
        mShowTaskPot = new DiffMutableLiveData<>(false);
        mDisposable = new CompositeDisposable();
    }

    @Override
    protected void clearInternal() {
        super.clearInternal();
        // clear disposes the pending task request but leaves the composite usable.
        mDisposable.clear();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    public DiffMutableLiveData<Boolean> getIsShowTone() {
        return isShowTone;
    }

    public DiffMutableLiveData<Boolean> getTone() {
        return mTone;
    }

    public DiffMutableLiveData<Integer> getTask() {
        return mTask;
    }

    public DiffMutableLiveData<Boolean> getShowTaskPot() {
        return mShowTaskPot;
    }

    @Override
    protected void beforeUpdateRoomDetail() {
        super.beforeUpdateRoomDetail();
        // Cancels the request tied to the previous room detail; the composite is now disposed, so
        // afterUpdateRoomDetail creates a new one before adding to it.
        mDisposable.dispose();
    }

    @Override
    protected void afterUpdateRoomDetail() {
        super.afterUpdateRoomDetail();
        updateShowTone();
        mDisposable = new CompositeDisposable();
        Disposable disposable;
        // Role 0 selects the broadcaster list and every other role gets the audience list. The
        // emitted bean is ignored because mapping already updates mTask and mShowTaskPot; errors
        // are shown as a toast.
        if (mRoomDetail.getMy().getRole() == 0) {
            disposable = getBroadcasterTaskList().subscribe(Functions.emptyConsumer(), e -> toast(e));
        } else {
            disposable = getAudienceTaskList().subscribe(Functions.emptyConsumer(), e -> toast(e));
        }
        mDisposable.add(disposable);
    }

    @Override
    protected void afterRefreshRoomDetail() {
        super.afterRefreshRoomDetail();
        updateShowTone();
    }

    private void updateShowTone() {
        isShowTone.postDiffValue(isSelfHost());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToneOpenedChanged(ToneOpenedChangedEvent event) {
        // Tone changes that arrive before any room detail is loaded are dropped.
        if (mRoomDetail != null) {
            mTone.postDiffValue(event.isOpen());
        }
    }

    @Override
    public void onRoomSeatSitDown(RoomSeatSitDownNotify notify) {
        super.onRoomSeatSitDown(notify);
        // Tone visibility is recomputed only when the seated user is the current user; with no
        // local self info nothing changes.
        if (mRoomDetail != null){
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (selfInfo != null) {
                if (notify.getData().getUser().getUserId() == selfInfo.getUserId()) {
                    updateShowTone();
                }
            }
        }
    }

    @Override
    public void onRoomSeatStandUp(RoomSeatStandUpNotify notify) {
        // Same self check as for sitting down.
        super.onRoomSeatStandUp(notify);
        if (mRoomDetail != null){
            SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
            if (selfInfo != null) {
                if (notify.getData().getUser().getUserId() == selfInfo.getUserId()) {
                    updateShowTone();
                }
            }
        }
    }

    /**
     * 主播房任务列表
     */
    public Single<RoomTaskListBroadcasterBean> getBroadcasterTaskList() {
        // Maps on the main thread, so the LiveData updates happen there. The dot is shown if any
        // task has rewardState 0; for rewardStates 1, 0, 1 it is shown. Period 0 tasks go to the
        // day list and period 1 tasks to the week list. Other periods stay out of both lists but
        // still count toward the dot.
        return VoiceRoomRepository.getInstance().getBroadcasterTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .map(taskListBean -> {
                    List<RoomTaskListBroadcasterBean.TaskBean> dayList = new LinkedList<>();
                    List<RoomTaskListBroadcasterBean.TaskBean> weekList = new LinkedList<>();
                    boolean isFinish = true;
                    // An empty task array gives mTask 0, no dot, and empty day and week lists.
                    if (taskListBean.getTasks().length == 0) {
                        mTask.postDiffValue(0);
                        mShowTaskPot.postDiffValue(false);
                    } else {
                        mTask.postDiffValue(1);
                        for (TaskListBean.TaskBean taskBean : taskListBean.getTasks()) {
                            if (isFinish) {
                                if (taskBean.getRewardState() == 0) {
                                    isFinish = false;
                                }
                            }
                            switch (taskBean.getTaskInfo().getPeriod()) {
                                case 0:
                                    dayList.add(resolveBroadcasterTask(taskBean));
                                    break;
                                case 1:
                                    weekList.add(resolveBroadcasterTask(taskBean));
                                    break;
                            }
                        }
                        mShowTaskPot.postDiffValue(!isFinish);
                    }


                    RoomTaskListBroadcasterBean bean = new RoomTaskListBroadcasterBean();
                    bean.setDay(dayList);
                    bean.setWeek(weekList);
                    return bean;
                });
    }

    /**
     * 观众任务列表
     */
    public Single<RoomTaskListAudienceBean> getAudienceTaskList() {
        // Uses the same repository call as the broadcaster list, but lists only period-0 tasks of
        // type 2 or 3.
        return VoiceRoomRepository.getInstance().getBroadcasterTaskList()
                .observeOn(AndroidSchedulers.mainThread())
                .map(taskListBean -> {
                    List<RoomTaskListAudienceBean.TaskBean> list = new LinkedList<>();
                    boolean isFinish = true;
                    if (taskListBean.getTasks().length == 0) {
                        mTask.postDiffValue(0);
                        mShowTaskPot.postDiffValue(false);
                    } else {
                        boolean isHasTask = false;
                        for (TaskListBean.TaskBean taskBean : taskListBean.getTasks()) {
                            if (taskBean.getTaskInfo().getPeriod() == 0) {
                                if (taskBean.getTaskInfo().getType() == 2 || taskBean.getTaskInfo().getType() == 3) {
                                    if (isFinish) {
                                        // Here the dot depends on progress, not on reward state:
                                        // it shows if any listed task has completeValue below
                                        // target, for example 3 of 5.
                                        if ((taskBean.getCompleteValue() < taskBean.getTaskInfo().getTarget())) {
                                            isFinish = false;
                                        }
                                    }
                                    isHasTask = true;
                                    list.add(resolveAudienceTask(taskBean));
                                }
                            }
                        }

                        // mTask becomes 2 only when at least one task passed the filter. A
                        // non-empty array with none passing leaves mTask 0 and the dot false.
                        mTask.postDiffValue(isHasTask ? 2 : 0);
                        mShowTaskPot.postDiffValue(!isFinish);
                    }


                    RoomTaskListAudienceBean bean = new RoomTaskListAudienceBean();
                    bean.setTasks(list);
                    return bean;
                });
    }

    /**
     * 主播任务领取奖励
     */
    public Single<Optional<TaskRewardBean>> broadcasterTaskReward(long taskId) {
        // Does not update mTask, mShowTaskPot or any task list.
        return VoiceRoomRepository.getInstance().broadcasterTaskReward(taskId);
    }

    /**
     * 主播任务记录
     */
    public Single<List<RoomTaskLogBean>> getBroadcasterTaskLog(Long positionId, int page) {
        // No observeOn is applied, so results arrive on whatever scheduler the repository uses.
        return VoiceRoomRepository.getInstance().getBroadcasterTaskLog(positionId, page)
                .map(taskLogBean -> {
                    List<RoomTaskLogBean> list = new LinkedList<>();
                    for (TaskLogBean.LogBean logBean : taskLogBean.getLogs()) {
                        RoomTaskLogBean bean = new RoomTaskLogBean();
                        bean.setId(logBean.getId());
                        bean.setDesc(logBean.getDesc());
                        // Only the first reward entry's num is kept; with no rewards, num keeps
                        // the bean's default.
                        if (logBean.getReward().length > 0) {
                            bean.setNum(logBean.getReward()[0].getNum());
                        }
                        bean.setTime(logBean.getTime());
                        list.add(bean);
                    }
                    return list;
                });
    }

    /**
     * 解析主播任务
     */
    private RoomTaskListBroadcasterBean.TaskBean resolveBroadcasterTask(TaskListBean.TaskBean bean) {
        // State is derived from reward state and progress. rewardState 1 gives 2; otherwise
        // completeValue below target gives 0, and at or above target gives 1. For target 10 and
        // completeValue 10 with rewardState 0, the state is 1. The reward is the first reward
        // entry's num, left unset when there is none.
        RoomTaskListBroadcasterBean.TaskBean task = new RoomTaskListBroadcasterBean.TaskBean();
        task.setId(bean.getTaskInfo().getId());
        task.setTitle(bean.getTaskInfo().getTitle());
        task.setContent(bean.getTaskInfo().getContent());
        task.setType(bean.getTaskInfo().getType());
        task.setTarget(bean.getTaskInfo().getTarget());
        task.setCurrent(bean.getCompleteValue());
        if (bean.getTaskInfo().getReward().length > 0) {
            task.setReward(bean.getTaskInfo().getReward()[0].getNum());
        }
        if (bean.getRewardState() == 1) {
            task.setState(2);
        } else {
            if (bean.getCompleteValue() < bean.getTaskInfo().getTarget()) {
                task.setState(0);
            } else {
                task.setState(1);
            }
        }
        return task;
    }

    /**
     * 解析观众任务
     */
    private RoomTaskListAudienceBean.TaskBean resolveAudienceTask(TaskListBean.TaskBean bean) {
        // Same state rule as resolveBroadcasterTask, but content and reward are not copied.
        RoomTaskListAudienceBean.TaskBean task = new RoomTaskListAudienceBean.TaskBean();
        task.setId(bean.getTaskInfo().getId());
        task.setTitle(bean.getTaskInfo().getTitle());
        task.setType(bean.getTaskInfo().getType());
        task.setTarget(bean.getTaskInfo().getTarget());
        task.setCurrent(bean.getCompleteValue());
        if (bean.getRewardState() == 1) {
            task.setState(2);
        } else {
            if (bean.getCompleteValue() < bean.getTaskInfo().getTarget()) {
                task.setState(0);
            } else {
                task.setState(1);
            }
        }
        return task;
    }
}
