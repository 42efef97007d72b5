/*
 * Presents one world chat room message, as delivered by the server in a WorldServerMessageBean,
 * through the IM SDK's V2TIMMessage interface, so it can be used where SDK messages are expected.
 * Id, time, sender id, group, sequence, random value and recall state are read from the bean's
 * content on each call, while nickname, remark and avatar come from the TUser passed in, or are
 * null without one. The message's kind is judged from the first body entry only, and getElem turns
 * a body entry into the matching World element wrapper. Local custom data and int live only in
 * this object; read flags, exclusion flags and other SDK-only fields return fixed values.
 */
package com.evdarex.sliao.manager.world.message;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.EncryptUtils;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMFileElem;
import com.tencent.imsdk.v2.V2TIMGroupTipsElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;
import com.tencent.imsdk.v2.V2TIMMergerElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMVideoElem;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.SelfRepository;

import java.util.ArrayList;
import java.util.List;

public class WorldV2TIMMessage extends V2TIMMessage {
    /**
     * Source of nearly every getter; it is read on each call rather than copied, so the message
     * reflects whatever the bean holds at that time.
     */
    private final WorldServerMessageBean serverMessage;
    private String localCustomData;
    private int localCustomInt;
    /**
     * May be null; the name, remark and avatar getters and isSelf then return null or false.
     */
    private final TUser sender;

    public WorldV2TIMMessage(WorldServerMessageBean serverMessage, TUser sender) {
        this.serverMessage = serverMessage;
        this.sender = sender;
        this.localCustomData = "";
        this.localCustomInt = 0;
    }

    public WorldServerMessageBean getServerMessage() {
        return serverMessage;
    }

    @Override
    public String getMsgID() {
        // The server sequence number also serves as the message id, e.g. a sequence of 42 gives
        // the id "42"; getSeq returns the same number as a long.
        return String.valueOf(serverMessage.getContent().getMsgSeq());
    }

    @Override
    public long getTimestamp() {
        return serverMessage.getContent().getMsgTime();
    }

    @Override
    public String getSender() {
        return serverMessage.getContent().getFrom_Account();
    }

    @Override
    public String getNickName() {
        return sender == null ? null : sender.getNickName();
    }

    @Override
    public String getFriendRemark() {
        return sender == null ? null : sender.getRemark();
    }

    @Override
    public String getNameCard() {
        return null;
    }

    @Override
    public String getFaceUrl() {
        return sender == null ? null : sender.getPortrait();
    }

    @Override
    public String getGroupID() {
        return serverMessage.getContent().getGroupId();
    }

    @Override
    public String getUserID() {
        return null;
    }

    @Override
    public int getStatus() {
        // 6: revoked, 2: sent successfully
        return serverMessage.isRecall() ? 6 : 2;
    }

    @Override
    public int getElemType() {
        // A message with no body entries counts as having no element, and every typed getter below
        // then returns null.
        if (serverMessage.getContent().getMsgBody().isEmpty())
            return 0;
        // Only the first body entry decides the type; any later entries are ignored here. A type
        // string not listed, including unknown server types, yields 0.
        switch (serverMessage.getContent().getMsgBody().get(0).getMsgType()) {
            case "TIMTextElem":
                return 1;
            case "TIMCustomElem":
                return 2;
            case "TIMImageElem":
                return 3;
            case "TIMSoundElem":
                return 4;
            case "TIMVideoFileElem":
                return 5;
            case "TIMFileElem":
                return 6;
            case "TIMLocationElem":
                return 7;
            case "TIMFaceElem":
                return 8;
            default:
                return 0;
        }
    }

    @Override
    public boolean isPeerRead() {
        return true;
    }

    @Override
    public boolean isRead() {
        return true;
    }

    @Override
    public void setExcludedFromLastMessage(boolean isExcluded) {

    }

    @Override
    public boolean isExcludedFromLastMessage() {
        return false;
    }

    @Override
    public void setExcludedFromUnreadCount(boolean isExcluded) {

    }

    @Override
    public boolean isExcludedFromUnreadCount() {
        return false;
    }

    @Override
    @Nullable
    public V2TIMTextElem getTextElem() {
        // Each typed getter checks the code from getElemType before casting, so the cast in
        // getElem(0) always matches the wrapper built for that same type string; a new wrapper is
        // built on every call.
        if (this.getElemType() == 1)
            return (V2TIMTextElem) this.getElem(0);
        else return null;
    }

    @Override
    @Nullable
    public V2TIMCustomElem getCustomElem() {
        if (this.getElemType() == 2)
            return (V2TIMCustomElem) this.getElem(0);
        else return null;
    }

    @Override
    @Nullable
    public V2TIMImageElem getImageElem() {
        if (this.getElemType() == 3)
            return (V2TIMImageElem) this.getElem(0);
        else return null;
    }

    @Override
    @Nullable
    public V2TIMSoundElem getSoundElem() {
        if (this.getElemType() == 4)
            return (V2TIMSoundElem) this.getElem(0);
        else return null;
    }

    @Override
    @Nullable
    public V2TIMVideoElem getVideoElem() {
        if (this.getElemType() == 5)
            return (V2TIMVideoElem) this.getElem(0);
        else return null;
    }

    @Override
    @Nullable
    public V2TIMFileElem getFileElem() {
        if (this.getElemType() == 6)
            return (V2TIMFileElem) this.getElem(0);
        else return null;
    }

    @Override
    @Nullable
    public V2TIMLocationElem getLocationElem() {
        if (this.getElemType() == 7)
            return (V2TIMLocationElem) this.getElem(0);
        else return null;
    }

    @Override
    @Nullable
    public V2TIMFaceElem getFaceElem() {
        if (this.getElemType() == 8)
            return (V2TIMFaceElem) this.getElem(0);
        else return null;
    }

    @Override
    @Nullable
    public V2TIMGroupTipsElem getGroupTipsElem() {
        return null;
    }

    @Override
    @Nullable
    public V2TIMMergerElem getMergerElem() {
        return null;
    }

    @Override
    public String getCloudCustomData() {
        // A null from the server is turned into an empty string, so callers never see null here.
        return serverMessage.getContent().getCloudCustomData() == null ? "" : serverMessage.getContent().getCloudCustomData();
    }

    /**
     * Cloud data is read-only here; the value passed in is ignored and the getter keeps returning
     * the server's value.
     */
    @Override
    public void setCloudCustomData(String cloudCustomData) {

    }

    @Override
    public String getLocalCustomData() {
        return localCustomData;
    }

    @Override
    public void setLocalCustomData(String localCustomData) {
        // Stored only on this object; it is not written back to the server bean, so it is lost
        // once this wrapper is dropped.
        this.localCustomData = localCustomData;
    }

    @Override
    public int getLocalCustomInt() {
        return localCustomInt;
    }

    @Override
    public void setLocalCustomInt(int localCustomInt) {
        this.localCustomInt = localCustomInt;
    }

    @Override
    public boolean isSelf() {
        // The local self user is looked up on every call, not cached.
        TUser userSelf = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (userSelf == null)
            return false;
        // A message counts as the user's own only when both the local self user and this sender
        // are present and their user ids match.
        return sender != null && sender.getUserId() == userSelf.getUserId();
    }

    @Override
    public List<String> getGroupAtUserList() {
        return new ArrayList<>();
    }

    @Override
    public long getSeq() {
        return serverMessage.getContent().getMsgSeq();
    }

    @Override
    public long getRandom() {
        return serverMessage.getContent().getRandom();
    }

    @Override
    public V2TIMOfflinePushInfo getOfflinePushInfo() {
        return null;
    }

    @Override
    public int getPriority() {
        return V2TIMMessage.V2TIM_PRIORITY_DEFAULT;
    }

    /**
     * Builds a fresh element wrapper for body entry i, passing this message and the index so the
     * wrapper can refer back to its source. Returns null for an index past the end of the body or
     * for an unrecognised type string.
     */
    V2TIMElem getElem(int i) {
        if (i >= serverMessage.getContent().getMsgBody().size())
            return null;
        V2TIMElem result;
        WorldServerMessageBean.ContentBean.MsgBody msgBody = serverMessage.getContent().getMsgBody().get(i);
        switch (msgBody.getMsgType()) {
            case "TIMTextElem":
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContentTextElem = msgBody.getMsgContent();
                WorldV2TIMTextElem textElem = new WorldV2TIMTextElem(this, i);
                textElem.setText(msgContentTextElem.getText());
                result = textElem;
                break;
            case "TIMCustomElem":
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContentCustomElem = msgBody.getMsgContent();
                WorldV2TIMCustomElem customElem = new WorldV2TIMCustomElem(this, i);
                // The payload string is turned into bytes with the platform's default charset.
                customElem.setData(msgContentCustomElem.getData().getBytes());
                customElem.setDescription(msgContentCustomElem.getDesc());
                result = customElem;
                break;
            case "TIMImageElem":
                WorldV2TIMImageElem worldV2TIMImageElem = new WorldV2TIMImageElem(this, i);
                List<WorldServerMessageBean.ContentBean.MsgBody.MsgContent.ImageInfo> imageInfoArray = msgBody.getMsgContent().getImageInfoArray();
                List<WorldV2TIMImageElem.WorldV2TIMImage> images = new ArrayList<>(imageInfoArray.size());
                for (WorldServerMessageBean.ContentBean.MsgBody.MsgContent.ImageInfo imageInfo : imageInfoArray) {
                    // Starts as original so that server type codes other than 1, 2 or 3 still map
                    // to an original image.
                    int type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN;
                    switch (imageInfo.getType()) {
                        case 0x1:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN;
                            break;
                        case 0x2:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE;
                            break;
                        case 0x3:
                            type = V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB;
                            break;
                    }
                    WorldV2TIMImageElem.WorldV2TIMImage image = worldV2TIMImageElem.new WorldV2TIMImage();
                    // The UUID is the MD5 hex string of the image URL, so the same URL always
                    // yields the same UUID; sound, video, thumbnail and file ids below are built
                    // the same way.
                    image.setUUID(EncryptUtils.encryptMD5ToString(imageInfo.getURL()));
                    image.setType(type);
                    image.setSize(imageInfo.getSize());
                    image.setWidth(imageInfo.getWidth());
                    image.setHeight(imageInfo.getHeight());
                    image.setUrl(imageInfo.getURL());
                    images.add(image);
                }
                worldV2TIMImageElem.setImageList(images);
                result = worldV2TIMImageElem;
                break;
            case "TIMSoundElem":
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContentSoundElem = msgBody.getMsgContent();
                result = new WorldV2TIMSoundElem(
                        this, i, EncryptUtils.encryptMD5ToString(msgContentSoundElem.getUrl()), msgContentSoundElem.getSize(),
                        msgContentSoundElem.getSecond(), msgContentSoundElem.getDownload_Flag(), msgContentSoundElem.getUrl());
                break;
            case "TIMVideoFileElem":
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContentVideoFileElem = msgBody.getMsgContent();
                // The video and its thumbnail each get their own MD5-based id, size, download flag
                // and URL, taken from separate fields of the same body entry.
                result = new WorldV2TIMVideoElem(
                        this, i,
                        EncryptUtils.encryptMD5ToString(msgContentVideoFileElem.getVideoUrl()), msgContentVideoFileElem.getVideoSize(), msgContentVideoFileElem.getVideoSecond(), msgContentVideoFileElem.getVideoDownloadFlag(), msgContentVideoFileElem.getVideoUrl(),
                        EncryptUtils.encryptMD5ToString(msgContentVideoFileElem.getThumbUrl()), msgContentVideoFileElem.getThumbSize(), msgContentVideoFileElem.getThumbWidth(), msgContentVideoFileElem.getThumbHeight(), msgContentVideoFileElem.getThumbDownloadFlag(), msgContentVideoFileElem.getThumbUrl());
                break;
            case "TIMFileElem":
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContentFileElem = msgBody.getMsgContent();
                result = new WorldV2TIMFileElem(
                        this, i, EncryptUtils.encryptMD5ToString(msgContentFileElem.getUrl()), msgContentFileElem.getFileName(), msgContentFileElem.getFileSize(), msgContentFileElem.getDownload_Flag(), msgContentFileElem.getUrl());
                break;
            case "TIMLocationElem":
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContentLocationElem = msgBody.getMsgContent();
                WorldV2TIMLocationElem locationElem = new WorldV2TIMLocationElem(this, i);
                locationElem.setDesc(msgContentLocationElem.getDesc());
                locationElem.setLatitude(msgContentLocationElem.getLatitude());
                locationElem.setLongitude(msgContentLocationElem.getLongitude());
                result = locationElem;
                break;
            case "TIMFaceElem":
                WorldServerMessageBean.ContentBean.MsgBody.MsgContent msgContentFaceElem = msgBody.getMsgContent();
                WorldV2TIMFaceElem faceElem = new WorldV2TIMFaceElem(this, i);
                faceElem.setIndex(msgContentFaceElem.getIndex());
                faceElem.setData(msgContentFaceElem.getData().getBytes());
                result = faceElem;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }
}
