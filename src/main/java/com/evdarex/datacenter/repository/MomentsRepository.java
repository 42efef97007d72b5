/*
 * Wraps the remote moment, comment, reply and like APIs as RxJava Singles, and keeps a local store
 * of "interactive" notices about moments in step with the server. Write calls switch to the
 * Android main thread and, once they succeed, post an event on this repository's own bus
 * (getEventBus). For created items, that event carries a detail bean built locally from the cached
 * self user and the server time, so listeners can insert the item without fetching it again.
 * Incoming MQTT notify actions arrive through handleNotify; they cache the sender and store a
 * TInteractive record through InteractiveProxy. Stored records, whether read from the proxy or
 * announced on its bus, go through resolveInteractiveList, which batch-fetches the referenced
 * moments, comments, replies and users and builds one typed bean per record. The single instance
 * is created lazily, and its constructor wires up both inbound channels.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.InteractiveAddedEvent;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.MomentCreatedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.event.ResolvedInteractiveAddedEvent;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.CountBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.HomeBean;
import com.evdarex.datacenter.http.modules.business.moliao.moment.content.beans.LikeListBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.datacenter.notify.InteractiveCommentNotify;
import com.evdarex.datacenter.notify.InteractiveLikeMomentNotify;
import com.evdarex.datacenter.notify.InteractiveReplyCommentNotify;
import com.evdarex.datacenter.notify.InteractiveReplyReplyNotify;
import com.evdarex.datacenter.proxy.InteractiveProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.UserSettingInfoProxy;
import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveLikeMomentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyReplyBean;
import com.evdarex.datacenter.repository.beans.MomentLikeListBean;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Process-wide singleton that serves both as a facade over the moment APIs and as the
 * INotifyHandler for moment interaction pushes.
 */
public class MomentsRepository extends BaseRepository implements INotifyHandler {

    private static final String TAG = MomentsRepository.class.getSimpleName();

    /**
     * The field is volatile so that the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private static volatile MomentsRepository sInstance;

    /**
     * Private so that getInstance is the only way to build one; the two registrations below
     * therefore happen once per process.
     */
    private MomentsRepository() {
        // Registration makes the @Subscribe methods at the end of the class receive
        // InteractiveProxy's unread-count and record-added events.
        InteractiveProxy.getInstance().getEventBus().register(this);
        // Makes handleNotify the receiver of the MQTT actions that VerifyRepository dispatches to
        // its notify handlers.
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public static MomentsRepository getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from building two instances, which would
        // register twice.
        if (sInstance == null) {
            synchronized (MomentsRepository.class) {
                if (sInstance == null) {
                    sInstance = new MomentsRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * A plain pass-through with no observeOn, so subscribers receive the result on whatever thread
     * the Api emits on.
     */
    public Single<HomeBean> getUserHomeMoments(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api.home(userId);
    }

    public Single<CountBean> getUserMomentCount(long userId) {
        return com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api.count(userId);
    }

    /**
     * Creates a moment with text only, without any upload step.
     */
    public Single<CreateBean> createTextMoment(String text) {
        CreateParamsBean params = new CreateParamsBean();
        // Type 0 is shared by text and image moments; the images array, which is empty here, tells
        // the two apart.
        params.setType(0);
        params.setContent(text);
        // An empty array is sent rather than null, the same as in the video and audio paths.
        params.setImages(new ImageBean[0]);
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                .create(params)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    onMomentCreated(params, bean);
                    return bean;
                });
    }

    /**
     * Works in two stages: all images are uploaded first, and the moment is created only once
     * every URL is known. If the upload fails, no create request is sent and no event is posted.
     */
    public Single<CreateBean> createImageMoment(String text, List<UploadInfoImageBean> list) {
        return CentralHub.getService(IUploader.class)
                .upload(list, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(urls -> { // urls 参数与List 参数顺序一一对应
                    CreateParamsBean params = new CreateParamsBean();
                    params.setType(0);
                    params.setContent(text);
                    // Position i of urls must belong to list item i. For example, with two images
                    // of 100x50 and 80x80 and urls [u0, u1], the result is images[0] = {u0, 100,
                    // 50} and images[1] = {u1, 80, 80}. If urls is shorter than the list,
                    // urls.get(i) throws, and the Single fails.
                    ImageBean[] images = new ImageBean[list.size()];
                    for (int i = 0, len = list.size(); i < len; i++) {
                        UploadInfoImageBean item = list.get(i);
                        ImageBean image = new ImageBean();
                        image.setUrl(urls.get(i));
                        image.setWidth(item.getWidth());
                        image.setHeight(item.getHeight());
                        images[i] = image;
                    }
                    params.setImages(images);
                    return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                            .create(params)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(bean -> {
                                onMomentCreated(params, bean);
                                return bean;
                            });
                });
    }

    /**
     * Uploads the single video file, then creates a type 1 moment. The width, height and duration
     * are taken from the caller's bean, not from the upload result.
     */
    public Single<CreateBean> createVideoMoment(String text, UploadInfoVideoBean bean) {
        return CentralHub.getService(IUploader.class)
                .upload(bean, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> {
                    CreateParamsBean params = new CreateParamsBean();
                    params.setType(1);
                    params.setContent(text);
                    params.setImages(new ImageBean[0]);
                    VideoBean video = new VideoBean();
                    video.setUrl(url);
                    video.setWidth(bean.getWidth());
                    video.setHeight(bean.getHeight());
                    video.setDuration(bean.getDuration());
                    params.setVideo(video);
                    return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                            .create(params)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(createResult -> {
                                // Overwrites the caller's bean path with the remote URL. This
                                // happens only after the create call succeeds, so the bean still
                                // holds its earlier path if either step fails.
                                bean.setPath(url);
                                onMomentCreated(params, createResult);
                                return createResult;
                            });
                });
    }

    /**
     * Audio moments use type 2 and carry only a URL and a duration, with no width or height.
     */
    public Single<CreateBean> createAudioMoment(String text, UploadInfoAudioBean bean) {
        return CentralHub.getService(IUploader.class)
                .upload(bean, null)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(url -> {
                    CreateParamsBean params = new CreateParamsBean();
                    params.setType(2);
                    params.setContent(text);
                    params.setImages(new ImageBean[0]);
                    AudioBean audio = new AudioBean();
                    audio.setUrl(url);
                    audio.setDuration(bean.getDuration());
                    params.setAudio(audio);
                    return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                            .create(params)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(createResult -> {
                                // As in the video path, the caller's bean gets the uploaded URL as
                                // its path only after the create call has succeeded.
                                bean.setPath(url);
                                onMomentCreated(params, createResult);
                                return createResult;
                            });
                });
    }

    /**
     * Builds the new moment as the server would return it: the server-assigned id, zero likes and
     * comments, and not liked by self. The time comes from CommonRepository's server time. If no
     * self user is cached locally, no MomentCreatedEvent is posted, but the create call still
     * reports success to its caller.
     */
    private void onMomentCreated(CreateParamsBean params, CreateBean bean) {
        TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self != null) {
            DetailBean detail = new DetailBean();
            detail.setUser(self);
            detail.setId(bean.getContentId());
            detail.setType(params.getType());
            detail.setContent(params.getContent());
            detail.setImages(params.getImages());
            detail.setVideo(params.getVideo());
            detail.setAudio(params.getAudio());
            detail.setTime(CommonRepository.getInstance().getServerTime());
            detail.setLikeNum(0);
            detail.setCommentNum(0);
            detail.setIsLike(false);

            MomentInfoBean info = new MomentInfoBean();
            info.setContent(detail);
            getEventBus().post(new MomentCreatedEvent(info));
        }
    }

    /**
     * MomentDeletedEvent is posted only after the server call succeeds; on error, listeners are
     * left untouched.
     */
    public Single<Optional<DeleteBean>> deleteMoment(long id) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                .delete(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    getEventBus().post(new MomentDeletedEvent(id));
                    return result;
                });
    }

    /**
     * The event carries the isLike value that was requested, not a value read back from the server
     * result.
     */
    public Single<Optional<LikeBean>> likeMoment(long id, boolean isLike) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                .like(id, isLike)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    getEventBus().post(new MomentLikeEvent(id, isLike));
                    return result;
                });
    }

    /**
     * lastId is a nullable cursor, and num is the page size. Each DetailBean is wrapped in a
     * MomentInfoBean with no heartbeat flag set.
     */
    public Single<List<MomentInfoBean>> getUserMomentList(long userId, Long lastId, int num) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                .list(userId, lastId, num)
                .observeOn(AndroidSchedulers.mainThread())
                .map(listBean -> {
                    if (listBean.getContents().length == 0) {
                        // An empty page yields Collections.emptyList(), which is immutable.
                        // Callers must copy it before adding items, unlike the ArrayList that the
                        // recommend and focus lists return when empty.
                        return Collections.emptyList();
                    }
                    List<MomentInfoBean> resultList = new ArrayList<>(listBean.getContents().length);
                    for (DetailBean curr : listBean.getContents()) {
                        MomentInfoBean moment = new MomentInfoBean();
                        moment.setContent(curr);
                        resultList.add(moment);
                    }
                    return resultList;
                });
    }

    /**
     * Paged by page number rather than by cursor. A second request marks which authors can receive
     * a heartbeat. That second stage has no observeOn of its own, so the final list is emitted on
     * the thread of the status call.
     */
    public Single<List<MomentInfoBean>> getRecommendMomentList(int page, int num) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                .recommend(page, num)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(moments -> {
                    // Returning early skips the status request, which would otherwise be sent with
                    // an empty id list.
                    if (moments.getContents().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    // The set removes duplicate authors before the status call. For example,
                    // moments by users 5, 5 and 9 send [5, 9]; if the call returns [9], the
                    // canHeartbeat flags come out as false, false, true.
                    Set<Long> userIds = new HashSet<>();
                    for (DetailBean moment : moments.getContents()) {
                        userIds.add(moment.getUser().getUserId());
                    }
                    // One batched status request covers every author on the page. If it fails, the
                    // whole list fails, even though the moments themselves were fetched.
                    return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api
                            .status(new ArrayList<>(userIds))
                            .map(result -> {
                                Set<Long> onlineUserIds = new HashSet<>(result.getUsers());
                                List<MomentInfoBean> resultList = new ArrayList<>(moments.getContents().length);
                                for (DetailBean curr : moments.getContents()) {
                                    MomentInfoBean moment = new MomentInfoBean();
                                    moment.setContent(curr);
                                    moment.setCanHeartbeat(onlineUserIds.contains(curr.getUser().getUserId()));
                                    resultList.add(moment);
                                }
                                return resultList;
                            });
                });
    }

    /**
     * Same shape as getRecommendMomentList. Here the feed is paged by a nullable lastId cursor,
     * and its contents come as a List, so size() replaces the array length.
     */
    public Single<List<MomentInfoBean>> getFocusMomentList(Long lastId, int num) {
        return com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api
                .focus(lastId, num)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(moments -> {
                    if (moments.getContents().size() == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    Set<Long> userIds = new HashSet<>();
                    for (DetailBean moment : moments.getContents()) {
                        userIds.add(moment.getUser().getUserId());
                    }
                    return com.evdarex.datacenter.http.modules.business.moliao.hall.heartbeat.Api
                            .status(new ArrayList<>(userIds))
                            .map(result -> {
                                Set<Long> onlineUserIds = new HashSet<>(result.getUsers());
                                List<MomentInfoBean> resultList = new ArrayList<>(moments.getContents().size());
                                for (DetailBean curr : moments.getContents()) {
                                    MomentInfoBean moment = new MomentInfoBean();
                                    moment.setContent(curr);
                                    moment.setCanHeartbeat(onlineUserIds.contains(curr.getUser().getUserId()));
                                    resultList.add(moment);
                                }
                                return resultList;
                            });
                });
    }

    /**
     * There is no observeOn, so the result arrives on the Api's thread.
     */
    public Single<MomentInfoBean> getMomentById(long id) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api
                .find(Collections.singletonList(id))
                .map(bean -> {
                    // A moment the server no longer returns becomes an ApiException with code 1
                    // and the localized "content deleted" text, so callers handle deletion through
                    // onError. Only the first element is used.
                    if (bean.getContents().length == 0) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_moment_content_deleted));
                    }
                    MomentInfoBean detail = new MomentInfoBean();
                    detail.setContent(bean.getContents()[0]);
                    return detail;
                });
    }

    /**
     * On success, if a self user is cached, posts a CommentCreatedEvent holding a locally built
     * comment with zero likes and replies. Without a cached self user, the created bean is
     * returned and no event is posted.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean> createComment(long momentId, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api
                .create(momentId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (self != null) {
                        com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean detail =
                                new com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean();
                        detail.setUser(self);
                        detail.setId(bean.getCommentId());
                        detail.setContent(content);
                        detail.setLikeNum(0);
                        detail.setReplyNum(0);
                        detail.setIsLike(false);
                        detail.setTime(CommonRepository.getInstance().getServerTime());

                        MomentCommentAndReplyListBean.CommentBean commentBean =
                                new MomentCommentAndReplyListBean.CommentBean();
                        commentBean.setComment(detail);
                        // Starts with an empty, mutable reply list, so listeners can append
                        // replies to the new comment.
                        commentBean.setReplies(new ArrayList<>());

                        getEventBus().post(new CommentCreatedEvent(momentId, commentBean));
                    }

                    return bean;
                });
    }

    /**
     * The server call needs only the comment id; momentId is used only to tell listeners which
     * moment lost the comment.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean>> deleteComment(long momentId, long id) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api
                .delete(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    getEventBus().post(new CommentDeletedEvent(momentId, id));
                    return result;
                });
    }

    /**
     * Unlike likeMoment, this posts no event and has no observeOn, so callers must update their
     * own state and handle threading.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.LikeBean>> likeComment(long id, boolean isLike) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api
                .like(id, isLike);
    }

    /**
     * Fetches one page of likers, then loads their user records through UserRepository, preferring
     * the local copy. Each like keeps its own id and time from the page.
     */
    public Single<MomentLikeListBean> getLikeList(long momentId, Long lastId, int num) {
        return com.evdarex.datacenter.http.modules.business.moliao.moment.content.Api
                .likeList(momentId, lastId, num)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(listBean -> {
                    // An empty page returns a bean whose likes list is the immutable
                    // Collections.emptyList(), and no user lookup is made.
                    if (listBean.getUsers().isEmpty()) {
                        MomentLikeListBean bean = new MomentLikeListBean();
                        bean.setLikes(Collections.emptyList());
                        return Single.just(bean);
                    }

                    // Duplicate user ids are merged, so each user is requested once even if the
                    // page lists them more than once.
                    Set<Long> userIds = new HashSet<>();
                    for (LikeListBean.UserBean userBean : listBean.getUsers()) {
                        userIds.add(userBean.getUserId());
                    }

                    return UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds))
                            .map(users -> {
                                Map<Long, TUser> userMap = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userMap.put(user.getUserId(), user);
                                }
                                List<MomentLikeListBean.LikeBean> likeList = new ArrayList<>(listBean.getUsers().size());
                                for (LikeListBean.UserBean userBean : listBean.getUsers()) {
                                    MomentLikeListBean.LikeBean bean = new MomentLikeListBean.LikeBean();
                                    bean.setId(userBean.getId());
                                    // If the lookup did not return a user, userMap.get yields
                                    // null, and that like entry has a null user.
                                    bean.setUser(userMap.get(userBean.getUserId()));
                                    bean.setTime(userBean.getTime());
                                    likeList.add(bean);
                                }

                                MomentLikeListBean bean = new MomentLikeListBean();
                                bean.setLikes(likeList);
                                return bean;
                            });
                });
    }

    /**
     * A null toReplyId means the reply is to the comment itself. Otherwise it answers another
     * reply, whose author is toUserId. toUserId is read only in that second case, to load the
     * target user.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean> createReply(long momentId, long commentId,
                                                                                                              Long toReplyId, long toUserId, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api
                .create(commentId, toReplyId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // The reply already exists on the server at this point. With no cached self
                    // user, it is returned without an event, as in createComment.
                    TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                    if (self == null) {
                        return Single.just(bean);
                    }

                    com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean detail =
                            new com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean();
                    detail.setUser(self);
                    detail.setId(bean.getReplyId());
                    detail.setContent(content);
                    detail.setLikeMum(0);
                    detail.setIsLike(false);
                    detail.setTime(CommonRepository.getInstance().getServerTime());

                    if (toReplyId == null) { // 回复的是评论
                        detail.setTarget(null);
                        // 经过以上处理detail数据已经完整，可以直接post event
                        getEventBus().post(new ReplyCreatedEvent(momentId, commentId, toReplyId, detail));
                        return Single.just(bean);
                    }

                    // The target user is loaded, preferring the local copy, before the event is
                    // posted, so listeners receive a detail that includes its target. If this
                    // lookup fails, the returned Single fails, although the reply was already
                    // created.
                    return UserRepository.getInstance().getUserInfoPreferLocal(toUserId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(target -> {
                                detail.setTarget(target);
                                // 经过以上处理detail数据已经完整，可以直接post event
                                getEventBus().post(new ReplyCreatedEvent(momentId, commentId, toReplyId, detail));
                                return bean;
                            });
                });
    }

    /**
     * Both momentId and commentId go only into the event; the server call uses only the reply id.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean>> deleteReply(long momentId, long commentId, long id) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api
                .delete(id)
                .observeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    getEventBus().post(new ReplyDeletedEvent(momentId, commentId, id));
                    return result;
                });
    }

    /**
     * Posts no event and does not switch threads, matching likeComment.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.LikeBean>> likeReply(long id, boolean isLike) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api
                .like(id, isLike);
    }

    // 同时返回
    // 评论列表
    // 每条评论下面的所有回复（不分页）
    public Single<MomentCommentAndReplyListBean> getCommentAndReplyList(long momentId, Long lastId, int num) {
        // Costs one request for the comment page plus one reply request per comment; for example,
        // a page of 10 comments makes 11 requests. No observeOn is applied, so the result arrives
        // on the Api's thread.
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api
                .list(momentId, lastId, num)
                .flatMap(comments -> {
                    if (comments.getComments().length == 0) {
                        MomentCommentAndReplyListBean result = new MomentCommentAndReplyListBean();
                        result.setComments(new ArrayList<>());
                        return Single.just(result);
                    }

                    List<Single<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean>> replysList = new ArrayList<>(comments.getComments().length);
                    for (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment : comments.getComments()) {
                        // Integer.MAX_VALUE with a null cursor asks for all replies of the comment
                        // in one page.
                        replysList.add(com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.list(comment.getId(), null, Integer.MAX_VALUE));
                    }

                    // zip keeps the order of its sources, so results[i] is the reply list of
                    // comments[i]. If any single reply request fails, the whole result fails.
                    return Single.zip(replysList, results -> results)
                            .map(results -> {
                                List<MomentCommentAndReplyListBean.CommentBean> resultList = new ArrayList<>(comments.getComments().length);
                                for (int i = 0, len = comments.getComments().length; i < len; i++) {
                                    MomentCommentAndReplyListBean.CommentBean item = new MomentCommentAndReplyListBean.CommentBean();
                                    item.setComment(comments.getComments()[i]);
                                    com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean repliesBean = (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean) results[i];
                                    // Arrays.asList gives a fixed-size list backed by the reply
                                    // array, so listeners cannot add to it directly.
                                    // createComment, by contrast, sets an ArrayList.
                                    item.setReplies(Arrays.asList(repliesBean.getReplies()));
                                    resultList.add(item);
                                }

                                MomentCommentAndReplyListBean result = new MomentCommentAndReplyListBean();
                                result.setComments(resultList);
                                return result;
                            });
                });
    }

    // 获取未读互动信息数量
    public Single<Integer> getUnreadInteractiveCount() {
        return InteractiveProxy.getInstance().getUnreadNum();
    }

    // 标记所有互动信息已读
    public Single<Boolean> markAllInteractiveRead() {
        return InteractiveProxy.getInstance().markAllRead();
    }

    // 获取分页互动信息列表
    public Single<List<MomentInteractiveBaseBean>> getInteractiveList(Long id, int num) {
        // id is the paging cursor passed to InteractiveProxy. Each stored page is then turned into
        // typed beans by resolveInteractiveList.
        return InteractiveProxy.getInstance().getListByPage(id, num)
                .flatMap(this::resolveInteractiveList);
    }

    // 获取所有互动信息列表
    public Single<List<MomentInteractiveBaseBean>> getAllInteractiveList() {
        return InteractiveProxy.getInstance().getAll()
                .flatMap(this::resolveInteractiveList);
    }

    // 获取最后一条互动信息
    public Single<Optional<MomentInteractiveBaseBean>> getLastInteractive() {
        // Reads the newest record through getLastSystemNotice and resolves just that one record.
        return InteractiveProxy.getInstance().getLastSystemNotice()
                .flatMap(last -> {
                    if (last.isPresent()) {
                        return resolveInteractiveList(Collections.singletonList(last.get()))
                                .map(list -> Optional.of(list.get(0)));
                    } else {
                        return Single.just(Optional.empty());
                    }
                });
    }

    // 删除所有互动信息
    public Single<Boolean> deleteAllInteractive() {
        return InteractiveProxy.getInstance().deleteAll();
    }

    public Single<Boolean> deleteInteractiveById(long id) {
        return InteractiveProxy.getInstance().deleteById(id);
    }

    /**
     * Reads the flag and sets it on the same call, so the first call returns false and every later
     * call returns true; the tip is therefore shown at most once. There is no check-and-set lock,
     * so two concurrent first calls could both return false.
     */
    public boolean isLikeCommentTipShowed() {
        boolean result = UserSettingInfoProxy.getInstance().isMomentLikeCommentTipShowed();
        if (!result) {
            UserSettingInfoProxy.getInstance().setMomentLikeCommentTipShowed(true);
        }
        return result;
    }

    /**
     * Turns stored TInteractive records into display beans with at most four requests in total,
     * however long the list is. First it collects the ids that each record type refers to, then it
     * fetches them in batches, and finally it builds one bean per record in input order.
     */
    private Single<List<MomentInteractiveBaseBean>> resolveInteractiveList(List<TInteractive> list) {
        if (list.size() == 0) {
            return Single.just(new ArrayList<>());
        }

        // Sets keep each id once, so records that share a moment or a user do not repeat it in the
        // batch requests.
        Set<Long> userIds = new HashSet<>();
        Set<Long> momentIds = new HashSet<>();
        Set<Long> commentIds = new HashSet<>();
        Set<Long> replyIds = new HashSet<>();
        for (TInteractive interactive : list) {
            userIds.add(interactive.getUserId());
            switch (interactive.getType()) {
                case 0:
                    // 点赞Moments
                    // userIds: User
                    // momentIds: Moment
                    momentIds.add(interactive.getMomentId());
                    break;
                case 1:
                    // 回复 Moments
                    // userIds: User
                    // momentIds: Moment
                    // commentIds: Comment
                    momentIds.add(interactive.getMomentId());
                    // For type 1, interactiveId holds the new comment's id, matching how
                    // handleNotify stores action 1020.
                    commentIds.add(interactive.getInteractiveId());
                    break;
                case 2:
                    // 回复 Moments评论
                    // userIds: User
                    // momentIds: Moment
                    // commentIds: Comment
                    // replyIds: Reply
                    momentIds.add(interactive.getMomentId());
                    // For type 2, srcId is the comment that was answered and interactiveId is the
                    // new reply, matching action 1021.
                    commentIds.add(interactive.getSrcId());
                    replyIds.add(interactive.getInteractiveId());
                    break;
                case 3:
                    // 回复 Moments回复
                    // userIds: User
                    // momentIds: Moment
                    // replyIds: Reply
                    momentIds.add(interactive.getMomentId());
                    // For type 3, both ids are reply ids: srcId is the reply that was answered and
                    // interactiveId is the new one. Both go into replyIds.
                    replyIds.add(interactive.getSrcId());
                    replyIds.add(interactive.getInteractiveId());
                    break;
                default:
                    // One record of an unknown type fails the whole list before any request is
                    // sent.
                    return Single.error(new Exception("Wrong type: " + interactive.getType()));
            }
        }

        // The four slots are fixed: moments, comments, replies, users. A kind with no ids gets
        // Single.just(true) as a placeholder, so that results[0..3] keep their meaning in the zip
        // below.
        List<Single<?>> requests = new ArrayList<>(4);
        if (momentIds.size() > 0) {
            requests.add(com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.find(new ArrayList<>(momentIds)));
        } else {
            requests.add(Single.just(true));
        }

        if (commentIds.size() > 0) {
            requests.add(com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.find(new ArrayList<>(commentIds)));
        } else {
            requests.add(Single.just(true));
        }

        if (replyIds.size() > 0) {
            requests.add(com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.find(new ArrayList<>(replyIds)));
        } else {
            requests.add(Single.just(true));
        }

        // Users are always requested, because every record type adds its userId.
        requests.add(UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIds)));

        // zip fails as a whole if any one batch request fails, so a single unreachable endpoint
        // empties the result.
        return Single.zip(requests, result -> result)
                .map(results -> {
                    // Each map stays null when its kind was not requested. That is safe because
                    // each case below reads a map only for a type that added ids to it; for
                    // example, a list of only type 0 records leaves commentMap and replyMap null,
                    // and no type 0 code reads them.
                    Map<Long, DetailBean> momentMap = null;
                    if (momentIds.size() > 0) {
                        FindBean findBean = (FindBean) results[0];
                        momentMap = new HashMap<>(findBean.getContents().length);
                        for (DetailBean moment : findBean.getContents()) {
                            momentMap.put(moment.getId(), moment);
                        }
                    }

                    Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean> commentMap = null;
                    if (commentIds.size() > 0) {
                        com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean findBean = (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean) results[1];
                        commentMap = new HashMap<>(findBean.getComments().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment : findBean.getComments()) {
                            commentMap.put(comment.getId(), comment);
                        }
                    }

                    Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replyMap = null;
                    if (replyIds.size() > 0) {
                        com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean findBean = (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean) results[2];
                        replyMap = new HashMap<>(findBean.getReplies().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply : findBean.getReplies()) {
                            replyMap.put(reply.getId(), reply);
                        }
                    }

                    // This unchecked cast relies on slot 3 always holding the user lookup's
                    // List<TUser>.
                    List<TUser> users = (List<TUser>) results[3];
                    Map<Long, TUser> userMap = new HashMap<>(users.size());
                    for (TUser user : users) {
                        userMap.put(user.getUserId(), user);
                    }

                    // One bean per input record, in input order. Entities the batch calls did not
                    // return, such as a deleted moment, come out as null fields instead of
                    // dropping the record.
                    List<MomentInteractiveBaseBean> resultList = new ArrayList<>(list.size());
                    for (TInteractive interactive : list) {
                        switch (interactive.getType()) {
                            case 0:
                                MomentInteractiveLikeMomentBean typeLike = new MomentInteractiveLikeMomentBean();
                                typeLike.setId(interactive.getId());
                                typeLike.setUser(userMap.get(interactive.getUserId()));
                                typeLike.setTime(interactive.getTime());
                                typeLike.setMoment(momentMap.get(interactive.getMomentId()));
                                resultList.add(typeLike);
                                break;
                            case 1:
                                MomentInteractiveCommentBean typeComment = new MomentInteractiveCommentBean();
                                typeComment.setId(interactive.getId());
                                typeComment.setUser(userMap.get(interactive.getUserId()));
                                typeComment.setTime(interactive.getTime());
                                typeComment.setMoment(momentMap.get(interactive.getMomentId()));
                                typeComment.setComment(commentMap.get(interactive.getInteractiveId()));
                                resultList.add(typeComment);
                                break;
                            case 2:
                                MomentInteractiveReplyCommentBean typeReplyComment = new MomentInteractiveReplyCommentBean();
                                typeReplyComment.setId(interactive.getId());
                                typeReplyComment.setUser(userMap.get(interactive.getUserId()));
                                typeReplyComment.setTime(interactive.getTime());
                                typeReplyComment.setMoment(momentMap.get(interactive.getMomentId()));
                                typeReplyComment.setComment(commentMap.get(interactive.getSrcId()));
                                typeReplyComment.setReply(replyMap.get(interactive.getInteractiveId()));
                                resultList.add(typeReplyComment);
                                break;
                            case 3:
                                MomentInteractiveReplyReplyBean typeReplyReply = new MomentInteractiveReplyReplyBean();
                                typeReplyReply.setId(interactive.getId());
                                typeReplyReply.setUser(userMap.get(interactive.getUserId()));
                                typeReplyReply.setTime(interactive.getTime());
                                typeReplyReply.setMoment(momentMap.get(interactive.getMomentId()));
                                typeReplyReply.setSrcReply(replyMap.get(interactive.getSrcId()));
                                typeReplyReply.setReply(replyMap.get(interactive.getInteractiveId()));
                                resultList.add(typeReplyReply);
                                break;
                            default:
                                // This cannot be reached for a list that passed the first loop,
                                // since that loop already returns an error for the same types.
                                throw new Exception("Wrong type: " + interactive.getType());
                        }
                    }
                    return resultList;
                });
    }

    @Override
    public void handleNotify(int action, MQTTEvent event) {
        switch (action) {
            case 1019: { // 点赞Moments
                InteractiveLikeMomentNotify notify = new Gson().fromJson(event.getMessage(), InteractiveLikeMomentNotify.class);
                // Caching the sender first lets resolveInteractiveList find the user locally,
                // because it looks users up with local data preferred.
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", e));
                TInteractive interactive = new TInteractive();
                interactive.setType(0);
                interactive.setTime(notify.getTime());
                interactive.setRead(false);
                interactive.setUserId(notify.getData().getUser().getUserId());
                interactive.setMomentId(notify.getData().getContentId());
                // A like refers only to the moment, so both secondary ids stay null.
                interactive.setInteractiveId(null);
                interactive.setSrcId(null);
                InteractiveProxy.getInstance().add(interactive)
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "InteractiveProxy add exception", e));
                break;
            }
            case 1020: { // 回复 Moments
                InteractiveCommentNotify notify = new Gson().fromJson(event.getMessage(), InteractiveCommentNotify.class);
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", e));
                TInteractive interactive = new TInteractive();
                interactive.setType(1);
                interactive.setTime(notify.getTime());
                interactive.setRead(false);
                interactive.setUserId(notify.getData().getUser().getUserId());
                interactive.setMomentId(notify.getData().getContentId());
                // The new comment's id goes into interactiveId, which resolveInteractiveList reads
                // for type 1.
                interactive.setInteractiveId(notify.getData().getCommentId());
                interactive.setSrcId(null);
                InteractiveProxy.getInstance().add(interactive)
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "InteractiveProxy add exception", e));
                break;
            }
            case 1021: { // 回复 Moments评论
                InteractiveReplyCommentNotify notify = new Gson().fromJson(event.getMessage(), InteractiveReplyCommentNotify.class);
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", e));
                TInteractive interactive = new TInteractive();
                interactive.setType(2);
                interactive.setTime(notify.getTime());
                interactive.setRead(false);
                interactive.setUserId(notify.getData().getUser().getUserId());
                interactive.setMomentId(notify.getData().getContentId());
                // The new reply goes into interactiveId and the comment it answers into srcId, the
                // layout that type 2 expects.
                interactive.setInteractiveId(notify.getData().getReplyId());
                interactive.setSrcId(notify.getData().getCommentId());
                InteractiveProxy.getInstance().add(interactive)
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "InteractiveProxy add exception", e));
                break;
            }
            case 1022: { // 回复 Moments回复
                InteractiveReplyReplyNotify notify = new Gson().fromJson(event.getMessage(), InteractiveReplyReplyNotify.class);
                UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "UserInfoProxy addOrUpdate exception", e));
                TInteractive interactive = new TInteractive();
                interactive.setType(3);
                interactive.setTime(notify.getTime());
                interactive.setRead(false);
                interactive.setUserId(notify.getData().getUser().getUserId());
                interactive.setMomentId(notify.getData().getContentId());
                interactive.setInteractiveId(notify.getData().getReplyId());
                // srcId takes the reply that was answered, so type 3 resolution can fetch both
                // replies from the reply batch.
                interactive.setSrcId(notify.getData().getSrcReplyId());
                InteractiveProxy.getInstance().add(interactive)
                        .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "InteractiveProxy add exception", e));
                break;
            }
        }
    }

    @Subscribe
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onInteractiveAdded(InteractiveAddedEvent event) {
        // Resolves the single new record into its typed bean and posts it as a
        // ResolvedInteractiveAddedEvent. Without an observeOn, the post happens on the thread
        // where the resolve completes. If resolving fails, the error is only logged and no event
        // is posted.
        resolveInteractiveList(Collections.singletonList(event.getData()))
                .map(list -> list.get(0))
                .subscribe(bean -> {
                    getEventBus().post(new ResolvedInteractiveAddedEvent(bean));
                }, e -> {
                    Log.e(TAG, "resolveInteractiveList exception", e);
                });
    }
}
