/*
 * Turns abnormal states into handled-exception reports. These states are a message or conversation
 * missing its sender or ID, a sound player that could not be created, and an out-of-range preview
 * index. The three IM handlers share one flow. They build today's date stamp, collect that day's
 * xlog files from the IM SDK log folder under the external app files path, and upload them. They
 * then log the identifying fields with either the uploaded URLs or the failure message, and post
 * the exception. The exception is posted in both the success and the error callback, so a failed
 * upload does not lose the report. The last two handlers post straight away with the relevant
 * values in the message.
 */
package com.evdarex.common.services;

import android.content.res.Resources;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ICrashReport;
import com.evdarex.centralhub.services.IErrorHandler;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ErrorHandlerImpl implements IErrorHandler {
    /**
     * Tag passed to the logger service for every log line written here.
     */
    private static final String TAG = ErrorHandlerImpl.class.getSimpleName();
    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static ErrorHandlerImpl sInstance;

    private ErrorHandlerImpl(){

    }

    public static ErrorHandlerImpl getInstance(){
        if(sInstance == null){
            sInstance = new ErrorHandlerImpl();
        }
        return sInstance;
    }

    @Override
    public void onMessageSenderEmpty(V2TIMMessage message) {
        // Created before the asynchronous upload, so its stack trace is captured in this handler
        // rather than inside the subscriber callback.
        Exception exception = new Exception("Message getSender empty！");
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so index 2 becomes 3, which "%02d" renders as "03".
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Locale.US keeps the digits ASCII on any device locale, so the stamp matches the log file
        // names.
        String name = String.format(Locale.US,"%d%02d%02d", year, month, day);
        // Keeps only regular files whose name contains the stamp and whose extension is exactly
        // xlog. A file with today's stamp but a .log extension is excluded.
        List<File> files = FileUtils.listFilesInDirWithFilter(PathUtils.join(PathUtils.getExternalAppFilesPath(),"log/tencent/imsdk"),
                        file -> file.isFile() && file.getName().contains(name) && "xlog".equals(FileUtils.getFileExtension(file)));
        // One upload entry per matched file, in the order the listing returned them.
        List<UploadInfoBean> uploadInfoBeans = new ArrayList<>(files.size());
        for(File file: files) {
            UploadInfoBean uploadInfoBean = new UploadInfoBean(file.getAbsolutePath());
            uploadInfoBeans.add(uploadInfoBean);
        }
        // Each URL is prefixed with " | ". Two URLs give "path:  | url1 | url2", and an empty
        // result leaves nothing after "path: ".
        CentralHub.getService(IUploader.class).upload(uploadInfoBeans, null)
                .subscribe(remoteUrls -> {
            StringBuilder builder = new StringBuilder(remoteUrls.size());
            for(String remoteUrl: remoteUrls) {
                builder.append(" | ").append(remoteUrl);
            }
            // Log line carries the message ID, timestamp and sender, so the report can be matched
            // to the uploaded logs.
            CentralHub.getService(ILogger.class).e(TAG, message.getMsgID()+ " | " +message.getTimestamp()+ " | " + message.getSender() + " | " + "path: " + builder);
            CentralHub.getService(ICrashReport.class).postCatchedException(exception);
        }, throwable -> {
            // Upload failure still logs the identifying fields and posts the same exception.
            CentralHub.getService(ILogger.class).e(TAG, message.getMsgID()+ " | " +message.getTimestamp()+ " | " + message.getSender() + " | " + "path failed: " + throwable.getLocalizedMessage());
            CentralHub.getService(ICrashReport.class).postCatchedException(exception);
        });
    }

    @Override
    public void onC2CConversationUserIdEmpty(V2TIMConversation conversation) {
        // Same collect, upload, log and post flow as onMessageSenderEmpty, but the log line
        // identifies only the conversation ID.
        Exception exception = new Exception("C2CConversation userId empty！");
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String name = String.format(Locale.US,"%d%02d%02d", year, month, day);
        List<File> files = FileUtils.listFilesInDirWithFilter(PathUtils.join(PathUtils.getExternalAppFilesPath(),"log/tencent/imsdk"),
                file -> file.isFile() && file.getName().contains(name) && "xlog".equals(FileUtils.getFileExtension(file)));
        List<UploadInfoBean> uploadInfoBeans = new ArrayList<>(files.size());
        for(File file: files) {
            UploadInfoBean uploadInfoBean = new UploadInfoBean(file.getAbsolutePath());
            uploadInfoBeans.add(uploadInfoBean);
        }
        CentralHub.getService(IUploader.class).upload(uploadInfoBeans, null)
                .subscribe(remoteUrls -> {
            StringBuilder builder = new StringBuilder(remoteUrls.size());
            for(String remoteUrl: remoteUrls) {
                builder.append(" | ").append(remoteUrl);
            }
            CentralHub.getService(ILogger.class).e(TAG, conversation.getConversationID() + " | " + "path: " + builder);
            CentralHub.getService(ICrashReport.class).postCatchedException(exception);
        }, throwable -> {
            CentralHub.getService(ILogger.class).e(TAG, conversation.getConversationID() + " | " + "path failed: " + throwable.getLocalizedMessage());
            CentralHub.getService(ICrashReport.class).postCatchedException(exception);
        });
    }

    @Override
    public void onGroupConversationGroupIdEmpty(V2TIMConversation conversation) {
        // Same flow as the C2C case, with its own exception text so the two conditions stay apart
        // in reports.
        Exception exception = new Exception("GroupConversation groupId empty！");
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH)+1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String name = String.format(Locale.US,"%d%02d%02d", year, month, day);
        List<File> files = FileUtils.listFilesInDirWithFilter(PathUtils.join(PathUtils.getExternalAppFilesPath(),"log/tencent/imsdk"),
                file -> file.isFile() && file.getName().contains(name) && "xlog".equals(FileUtils.getFileExtension(file)));
        List<UploadInfoBean> uploadInfoBeans = new ArrayList<>(files.size());
        for(File file: files) {
            UploadInfoBean uploadInfoBean = new UploadInfoBean(file.getAbsolutePath());
            uploadInfoBeans.add(uploadInfoBean);
        }
        CentralHub.getService(IUploader.class).upload(uploadInfoBeans, null)
                .subscribe(remoteUrls -> {
            StringBuilder builder = new StringBuilder(remoteUrls.size());
            for(String remoteUrl: remoteUrls) {
                builder.append(" | ").append(remoteUrl);
            }
            CentralHub.getService(ILogger.class).e(TAG, conversation.getConversationID() + " | " + "path: " + builder);
            CentralHub.getService(ICrashReport.class).postCatchedException(exception);
        }, throwable -> {
            CentralHub.getService(ILogger.class).e(TAG, conversation.getConversationID() + " | " + "path failed: " + throwable.getLocalizedMessage());
            CentralHub.getService(ICrashReport.class).postCatchedException(exception);
        });
    }

    @Override
    public void onPlayResSoundMediaPlayerNull(int resId) {
        // Stays "not found" when the ID does not resolve, so the report is still sent with the raw
        // ID.
        String resourceName = "not found";
        try {
            resourceName = Utils.getApp().getResources().getResourceName(resId);
        } catch (Resources.NotFoundException ignored) {
        }
        CentralHub.getService(ICrashReport.class).postCatchedException(new Exception("PlayResSound create mediaPlayer failed!ResId:" + resId + ", resName: "+ resourceName));
    }

    @Override
    public void onPreviewWrongIndex(List<?> imgUrls, int currentIndex) {
        // The list's string form is included so the report shows the index beside the URLs it was
        // meant to fall within.
        CentralHub.getService(ICrashReport.class).postCatchedException(new Exception("Preview wrong index!ImgUrls:" + imgUrls + ", currentIndex: "+ currentIndex));
    }
}
