/*
 * Declares the server API as Retrofit calls, grouped by area: account and login, settings, wallet,
 * verification, profile and album, other users, messages and files. ApiClient.getService turns
 * this interface into a working service, and ApiClient.execute runs each returned Call. Each reply
 * type is a BaseEntity subclass whose success flag execute checks. Several endpoints are reachable
 * under more than one method name, and a few names are overloaded with different form shapes, so
 * the method chosen at a call site decides exactly which fields are sent. Null @Query and @Field
 * values are left out of the request, as Retrofit does.
 */
package network;

import java.util.Map;

import cn.telrirex.moliaoplus.model.moliao.AlbumEntity;
import cn.telrirex.moliaoplus.model.moliao.AlbumListEntity;
import cn.telrirex.moliaoplus.model.moliao.BeckOningEntity;
import cn.telrirex.moliaoplus.model.moliao.BindInfoEntity;
import cn.telrirex.moliaoplus.model.moliao.BindPhoneEntity;
import cn.telrirex.moliaoplus.model.moliao.BlackListEntity;
import cn.telrirex.moliaoplus.model.moliao.CashOutListEntity;
import cn.telrirex.moliaoplus.model.moliao.CoinDetailsEntity;
import cn.telrirex.moliaoplus.model.moliao.CommunityAllEntity;
import cn.telrirex.moliaoplus.model.moliao.DiamondsDetailsEntity;
import cn.telrirex.moliaoplus.model.moliao.DiamondsEntity;
import cn.telrirex.moliaoplus.model.moliao.FaceIdEntity;
import cn.telrirex.moliaoplus.model.moliao.FeeV2Entity;
import cn.telrirex.moliaoplus.model.moliao.FileLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.FilesLoadEntity;
import cn.telrirex.moliaoplus.model.moliao.GreetAllEntity;
import cn.telrirex.moliaoplus.model.moliao.HomeConfigEntity;
import cn.telrirex.moliaoplus.model.moliao.InteractMsgEntity;
import cn.telrirex.moliaoplus.model.moliao.InvitationEntity;
import cn.telrirex.moliaoplus.model.moliao.LoginEntity;
import cn.telrirex.moliaoplus.model.moliao.MyGiftBagEntity;
import cn.telrirex.moliaoplus.model.moliao.MyWalletEntity;
import cn.telrirex.moliaoplus.model.moliao.OfficialEntity;
import cn.telrirex.moliaoplus.model.moliao.PulilDetailEntity;
import cn.telrirex.moliaoplus.model.moliao.RandomNameListEntity;
import cn.telrirex.moliaoplus.model.moliao.ResultEntity;
import cn.telrirex.moliaoplus.model.moliao.RongUserEntity;
import cn.telrirex.moliaoplus.model.moliao.SystemEntity;
import cn.telrirex.moliaoplus.model.moliao.TVbeanEntity;
import cn.telrirex.moliaoplus.model.moliao.UserAuthEntity;
import cn.telrirex.moliaoplus.model.moliao.UserInfoEditEntity;
import cn.telrirex.moliaoplus.model.moliao.VideoUserListEntity;
import cn.telrirex.moliaoplus.model.moliao.VisitorListEntity;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The second set's server API. Reads are GET with query parameters, writes are form posts, and
 * the JSON bodies the screens build go as request bodies.
 */
public interface ApiService {

    // account and login
    @FormUrlEncoded @POST("mb/sms/send")
    Call<ResultEntity> sendSmsCode(@Field("phone") String phone, @Field("type") int type);

    /**
     * Same path and fields as sendSmsCode. The five sms methods differ only by name, so the type
     * value the caller passes is what tells the server the purpose of the code.
     */
    @FormUrlEncoded @POST("mb/sms/send")
    Call<ResultEntity> getForgetPswCode(@Field("phone") String phone, @Field("type") int type);

    @FormUrlEncoded @POST("mb/sms/send")
    Call<ResultEntity> getChangePswCode(@Field("phone") String phone, @Field("type") int type);

    @FormUrlEncoded @POST("mb/sms/send")
    Call<ResultEntity> sendBindPhoneCode(@Field("phone") String phone, @Field("type") int type);

    @FormUrlEncoded @POST("mb/sms/send")
    Call<ResultEntity> sendChangePhoneCode(@Field("phone") String phone, @Field("type") int type);

    /**
     * Both phone logins send the device's imei and oaid with the credentials and get back the same
     * LoginEntity as register.
     */
    @FormUrlEncoded @POST("mb/login/code")
    Call<LoginEntity> loginWithCode(@Field("phone") String phone, @Field("code") String code,
                                    @Field("imei") String imei, @Field("oaid") String oaId);

    @FormUrlEncoded @POST("mb/login/password")
    Call<LoginEntity> loginWithPassword(@Field("phone") String phone, @Field("password") String password,
                                        @Field("imei") String imei, @Field("oaid") String oaId);

    /**
     * type picks the platform whose openId and access token are sent; no oaid goes with this
     * login.
     */
    @FormUrlEncoded @POST("mb/login/third")
    Call<LoginEntity> loginThirdParty(@Field("type") int type, @Field("openId") String openId,
                                      @Field("token") String token, @Field("imei") String imei);

    @FormUrlEncoded @POST("mb/login/oneClick")
    Call<LoginEntity> loginOneClick(@Field("token") String token, @Field("imei") String imei);

    /**
     * Each map entry becomes one form field. UserInfoSubmitter builds this map from the profile.
     */
    @FormUrlEncoded @POST("mb/user/register")
    Call<LoginEntity> register(@FieldMap Map<String, String> fields);

    @FormUrlEncoded @POST("mb/password/forget")
    Call<LoginEntity> forgetPassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    @FormUrlEncoded @POST("mb/password/change")
    Call<LoginEntity> changePassword(@Field("phone") String phone, @Field("code") String code, @Field("password") String password);

    @GET("mb/bind/info")
    Call<BindInfoEntity> getBindInfo();

    /**
     * Eleven form fields. type and platform are sent as numbers and the rest as text, with version
     * taken as a string here.
     */
    @FormUrlEncoded @POST("mb/bind/third")
    Call<ResultEntity> bindThirdParty(@Field("type") int type, @Field("token") String token, @Field("openId") String openId,
                                      @Field("imei") String imei, @Field("sign") String sign, @Field("brand") String brand,
                                      @Field("channel") String channel, @Field("config") String config, @Field("key") String key,
                                      @Field("version") String version, @Field("platform") int platform);

    /**
     * Unbinding names only the platform type; the account comes from the token header that
     * ApiClient adds.
     */
    @FormUrlEncoded @POST("mb/bind/unbind")
    Call<ResultEntity> unbind(@Field("type") int type);

    @FormUrlEncoded @POST("mb/phone/checkOld")
    Call<ResultEntity> checkOldPhoneCode(@Field("code") String code);

    /**
     * Unlike the other phone steps, this returns a BindPhoneEntity rather than a plain
     * ResultEntity.
     */
    @FormUrlEncoded @POST("mb/phone/bind")
    Call<BindPhoneEntity> bindPhone(@Field("phone") String phone, @Field("code") String code);

    /**
     * Carries device and build details with the cancel request; versionName and version are
     * separate text fields.
     */
    @FormUrlEncoded @POST("mb/account/cancel")
    Call<ResultEntity> cancelAccount(@Field("deviceId") String deviceId, @Field("brand") String brand, @Field("channel") String channel,
                                     @Field("config") String config, @Field("versionName") String versionName,
                                     @Field("version") String version, @Field("platform") int platform);

    @GET("mb/config/home")
    Call<HomeConfigEntity> getHomeConfig();

    // settings
    @FormUrlEncoded @POST("mb/advise/submit")
    Call<ResultEntity> submitAdvise(@Field("content") String content);

    @GET("mb/fee/get")
    Call<FeeV2Entity> getFee();

    /**
     * The three price setters post to separate paths, each with a single int price field.
     */
    @FormUrlEncoded @POST("mb/fee/text")
    Call<ResultEntity> setTextPrice(@Field("price") int price);

    @FormUrlEncoded @POST("mb/fee/voice")
    Call<ResultEntity> setVoicePrice(@Field("price") int price);

    @FormUrlEncoded @POST("mb/fee/video")
    Call<ResultEntity> setVideoPrice(@Field("price") int price);

    /**
     * The paged reads here and below take page and size as query parameters.
     */
    @GET("mb/black/list")
    Call<BlackListEntity> getBlackList(@Query("page") int page, @Query("size") int size);

    /**
     * Removal is keyed by a numeric blackUserId and returns the list entity, while adding below
     * uses a text userId and returns a plain result.
     */
    @FormUrlEncoded @POST("mb/black/remove")
    Call<BlackListEntity> removeBlack(@Field("blackUserId") long blackUserId);

    @FormUrlEncoded @POST("mb/black/add")
    Call<ResultEntity> blacklistUser(@Field("userId") String userId);

    /**
     * Same path and field as blacklistUser, so either name sends the same request.
     */
    @FormUrlEncoded @POST("mb/black/add")
    Call<ResultEntity> blockUserApi(@Field("userId") String userId);

    // wallet
    @GET("mb/wallet/info")
    Call<MyWalletEntity> getMyWallet();

    @GET("mb/wallet/cashOutList")
    Call<CashOutListEntity> getCashOutList();

    @GET("mb/wallet/diamonds")
    Call<DiamondsEntity> getDiamonds(@Query("type") int type);

    /**
     * Sends the chosen recharge item and payment type as numbers; the order comes back in a
     * ResultEntity.
     */
    @FormUrlEncoded @POST("mb/wallet/recharge")
    Call<ResultEntity> createRechargeOrder(@Field("rechargeId") int rechargeId, @Field("payType") int payType);

    /**
     * A null month leaves that query parameter out, and the same holds for getDiamondsDetails.
     */
    @GET("mb/wallet/coinDetails")
    Call<CoinDetailsEntity> getCoinDetails(@Query("page") int page, @Query("size") int size, @Query("month") String month);

    @GET("mb/wallet/diamondsDetails")
    Call<DiamondsDetailsEntity> getDiamondsDetails(@Query("page") int page, @Query("size") int size, @Query("month") String month);

    // verification
    @GET("mb/auth/info")
    Call<UserAuthEntity> getUserAuth();

    @FormUrlEncoded @POST("mb/auth/faceId")
    Call<FaceIdEntity> getFaceId(@Field("name") String name, @Field("idNo") String idNo, @Field("token") String token);

    /**
     * Overload of getFaceId for callers that build the form themselves. Every map entry becomes a
     * field, in place of the fixed name, idNo and token.
     */
    @FormUrlEncoded @POST("mb/auth/faceId")
    Call<FaceIdEntity> getFaceId(@FieldMap Map<String, String> params);

    @FormUrlEncoded @POST("mb/auth/result")
    Call<ResultEntity> submitAuthResult(@Field("orderNo") String orderNo, @Field("type") int type, @Field("token") String token);

    /**
     * Overload that keeps orderNo and type as fixed fields and adds every map entry as further
     * fields.
     */
    @FormUrlEncoded @POST("mb/auth/result")
    Call<ResultEntity> submitAuthResult(@Field("orderNo") String orderNo, @Field("type") int type, @FieldMap Map<String, String> params);

    // profile, album, voice
    @GET("mb/user/editInfo")
    Call<UserInfoEditEntity> getUserInfoEdit();

    /**
     * The caller's RequestBody is sent as given and sets its own content type. updateUserInfo,
     * uploadAlbum, reportUser and releaseStatus all work this way.
     */
    @POST("mb/user/update")
    Call<ResultEntity> updateUserInfo(@Body RequestBody body);

    @GET("mb/user/randomNames")
    Call<RandomNameListEntity> getRandomNames(@Query("sex") int sex);

    @GET("mb/album/list")
    Call<AlbumListEntity> getAlbumList();

    @POST("mb/album/upload")
    Call<AlbumEntity> uploadAlbum(@Body RequestBody body);

    /**
     * Albums are deleted one item at a time by numeric mediaId.
     */
    @FormUrlEncoded @POST("mb/album/delete")
    Call<ResultEntity> deleteAlbum(@Field("mediaId") long mediaId);

    @FormUrlEncoded @POST("mb/voice/submit")
    Call<ResultEntity> submitVoice(@Field("url") String url, @Field("seconds") int seconds);

    @GET("mb/greet/list")
    Call<GreetAllEntity> getGreetList(@Query("page") int page, @Query("size") int size);

    /**
     * ids is one text field, so several greetings go in a single string built by the caller.
     */
    @FormUrlEncoded @POST("mb/greet/delete")
    Call<ResultEntity> deleteGreet(@Field("ids") String ids);

    @FormUrlEncoded @POST("mb/greet/submit")
    Call<ResultEntity> submitGreetVoice(@Field("word") String word, @Field("path") String path, @Field("seconds") int seconds);

    // other users
    @GET("mb/user/info")
    Call<UserInfoEditEntity> getUserInfo(@Query("targetId") String targetId);

    /**
     * Shares the name getAlbumList with the no-argument album read but hits a different path and
     * returns a CommunityAllEntity. The arguments at the call site decide which of the two runs.
     */
    @GET("mb/status/userList")
    Call<CommunityAllEntity> getAlbumList(@Query("targetId") String targetId, @Query("page") int page, @Query("size") int size);

    @FormUrlEncoded @POST("mb/user/greet")
    Call<BeckOningEntity> greetUser(@Field("targetId") String targetId);

    @POST("mb/report/user")
    Call<ResultEntity> reportUser(@Body RequestBody body);

    @POST("mb/status/release")
    Call<RongUserEntity> releaseStatus(@Body RequestBody body);

    @GET("mb/visitor/list")
    Call<VisitorListEntity> getVisitorList(@Query("page") int page, @Query("size") int size);

    @GET("mb/gift/bags")
    Call<MyGiftBagEntity> getMyGiftBags(@Query("targetId") String targetId, @Query("page") int page, @Query("size") int size);

    @GET("mb/invitation/info")
    Call<InvitationEntity> getInvitation();

    @GET("mb/invitation/pupils")
    Call<PulilDetailEntity> getPupilList(@Query("page") int page, @Query("size") int size);

    @GET("mb/video/matchUsers")
    Call<VideoUserListEntity> getVideoMatchUserList();

    @GET("mb/tv/last")
    Call<TVbeanEntity> getLastTV();

    // messages
    @GET("mb/msg/system")
    Call<SystemEntity> getSystemMsgs(@Query("page") int page, @Query("size") int size);

    @GET("mb/msg/official")
    Call<OfficialEntity> getOfficialMsgs(@Query("page") int page, @Query("size") int size);

    @GET("mb/msg/interact")
    Call<InteractMsgEntity> getInteractMessages(@Query("page") int page, @Query("size") int size);

    /**
     * A POST with no body and no fields.
     */
    @POST("mb/msg/interact/clear")
    Call<ResultEntity> clearInteractMessages();

    // files
    @Multipart @POST("mb/file/upload")
    Call<FileLoadEntity> upload(@Part MultipartBody.Part file);

    /**
     * Used by ApiClient.upload and uploadFiles, which build the parts; every part carries the name
     * "file".
     */
    @Multipart @POST("mb/file/uploads")
    Call<FilesLoadEntity> uploadFiles(@Part java.util.List<MultipartBody.Part> files);
}
