/*
 * Holds quick chat phrases that are downloaded from a URL given by the server configuration,
 * parsed from JSON and handed out as random picks for the female or male side. The constructor and
 * the ServerConfigChangedEvent handler both feed URLs into checkUrl. When the URL differs from the
 * last one, the old download is removed and the stored URL and data are cleared. The new URL is
 * then saved and fetched asynchronously, so mData stays null until the download and parse finish.
 */
package com.evdarex.datacenter.proxy;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.proxy.beans.MoLiaoQuickWordsBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.utils.MMKVUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoQuickWordsProxy {
    private static final String TAG = MoLiaoQuickWordsProxy.class.getSimpleName();
    private static MoLiaoQuickWordsProxy sInstance;

    public static MoLiaoQuickWordsProxy getInstance() {
        if (sInstance == null)
            sInstance = new MoLiaoQuickWordsProxy();
        return sInstance;
    }

    private String mLastUrl;
    private MoLiaoQuickWordsBean mData;

    private MoLiaoQuickWordsProxy() {
        // The saved URL is applied first, which starts its download. The URL from the cached
        // server config then starts a second round, removing the first, only when it differs.
        checkUrl(MMKVUtil.getMMKV().decodeString("data_center_mo_liao_im_quick_words_url"));
        checkUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getImQuickWords());
        CommonRepository.getInstance()
                .getEventBus()
                .register(this);
    }

    public boolean containWords(boolean IsSelfFemale) {
        if (mData == null)
            return false;
        return IsSelfFemale ? !mData.getFemale().isEmpty() : !mData.getMale().isEmpty();
    }

    public boolean containShortWords(boolean IsSelfFemale) {
        if (mData == null)
            return false;
        return IsSelfFemale ? !mData.getFemaleShort().isEmpty() : !mData.getMaleShort().isEmpty();
    }

    public List<String> getRandomWords(int count, boolean isSelfFemale) {
        if (mData == null)
            return Collections.emptyList();
        // Copying keeps the shuffle from reordering the lists held in mData. With 5 phrases, a
        // count of 3 returns the first 3 of the shuffled copy, and a count of 10 returns all 5.
        List<String> copy = new ArrayList<>(isSelfFemale ? mData.getFemale() : mData.getMale());
        Collections.shuffle(copy);
        return count >= copy.size() ? copy : copy.subList(0, count);
    }

    public List<String> getRandomShortWords(int count, boolean isSelfFemale) {
        if (mData == null)
            return Collections.emptyList();
        List<String> copy = new ArrayList<>(isSelfFemale ? mData.getFemaleShort() : mData.getMaleShort());
        Collections.shuffle(copy);
        return count >= copy.size() ? copy : copy.subList(0, count);
    }

    /**
     * Delivered on the main thread, which is also where applyNew stores the parsed data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        checkUrl(event.getData().getData().getImQuickWords());
    }

    private void checkUrl(String newUrl) {
        // Objects.equals counts two nulls as equal, so repeating a missing URL does nothing. A
        // change to null or empty clears the old data and starts no download.
        if (Objects.equals(mLastUrl, newUrl))
            return;
        // removeLast sets mLastUrl to null, so the new URL must be assigned after it.
        removeLast();
        mLastUrl = newUrl;
        applyNew();
    }

    private void removeLast() {
        if (TextUtils.isEmpty(mLastUrl))
            return;
        // The removal runs in the background and its failure is only logged.
        CentralHub.getService(IDownloader.class)
                .removeDownloadByUrl(mLastUrl)
                .subscribe(Functions.emptyConsumer(),
                        e -> CentralHub.getService(ILogger.class).e(TAG, "removeDownloadByUrl exception.", e));
        mLastUrl = null;
        MMKVUtil.getMMKV().removeValueForKey("data_center_mo_liao_im_quick_words_url");
        mData = null;
    }

    private void applyNew() {
        if (TextUtils.isEmpty(mLastUrl))
            return;
        // The URL is persisted before the download, so the next start tries it again even if this
        // attempt fails.
        MMKVUtil.getMMKV().encode("data_center_mo_liao_im_quick_words_url", mLastUrl);
        // The download result is a local file path. That file is read as a string on the io
        // scheduler, and the text is parsed back on the main thread.
        Single.just(mLastUrl)
                .flatMap(this::download)
                .observeOn(Schedulers.io())
                .map(FileIOUtils::readFile2String)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    try {
                        // The "[AppName]" placeholder is replaced with the app name before
                        // parsing. Malformed JSON is swallowed and leaves mData as it was.
                        data = data.replace("[AppName]", CentralHub.getService(IConfigProvider.class)
                                .getAppName());
                        mData = new Gson().fromJson(data, MoLiaoQuickWordsBean.class);
                    } catch (JsonSyntaxException e) {
                        // ignore.
                    }
                }, e -> CentralHub.getService(ILogger.class).e(TAG, "download exception.", e));
    }

    private Single<String> download(String url) {
        // Wraps the callback-based downloader in a Single, so that onSuccess and onError drive the
        // chain in applyNew.
        return Single.create(emitter -> CentralHub.getService(IDownloader.class)
                .download(url, 5, false, null, new IDownloader.CompletionListener() {
                    @Override
                    public void onSuccess(IDownloader downloader, String result) {
                        emitter.onSuccess(result);
                    }

                    @Override
                    public void onError(IDownloader downloader, Throwable throwable) {
                        emitter.onError(throwable);
                    }
                }));
    }
}
