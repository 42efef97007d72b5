/*
 * Holds one in-flight transfer for a URL together with the listener blocks of every caller sharing
 * it. Each addBlock call gets a block id counted from 1 within this task. The owner cancels a
 * caller by removing its block, and stops the transfer through the kept Disposable once
 * getBlockCount reaches zero. The class has no locking of its own, so callers must guard every
 * access, as DownloaderImpl does with its tasks-map lock.
 */
package com.evdarex.datacenter.services.download;

import com.evdarex.centralhub.services.IDownloader;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadingTask {

    /**
     * Disposable of the running transfer; disposing it stops the download for all blocks.
     */
    private final Disposable id;
    private final String url;
    private final int contentType;

    private final Map<Long, DownloadingTaskBlock> blocks;

    /**
     * Block ids are unique only within this task and are never reused.
     */
    private long nextBlockId;

    public DownloadingTask(Disposable id, String url, int type) {
        this.blocks = new HashMap<>();
        this.nextBlockId = 1L;

        this.id = id;
        this.url = url;
        this.contentType = type;
    }

    public Disposable getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getContentType() {
        return contentType;
    }

    public long addBlock(IDownloader.ProgressListener progress, IDownloader.CompletionListener completion){
        long id = nextBlockId++;
        DownloadingTaskBlock block = new DownloadingTaskBlock(id, progress, completion);
        blocks.put(id, block);
        return id;
    }

    public DownloadingTaskBlock removeBlockById(long id){
        return blocks.remove(id);
    }

    public int getBlockCount(){
        return blocks.size();
    }

    /**
     * Returns a new list of the non-null progress listeners, so blocks added or removed afterwards
     * do not change it.
     */
    public List<IDownloader.ProgressListener> getValidProgressBlocks(){
        List<IDownloader.ProgressListener> ret = new LinkedList<>();
        for (DownloadingTaskBlock block : blocks.values()) {
            if(block.progress != null){
                ret.add(block.progress);
            }
        }
        return ret;
    }

    /**
     * Like getValidProgressBlocks but for completion listeners; blocks with a null listener are
     * skipped, so the list can be empty while blocks remain.
     */
    public List<IDownloader.CompletionListener> getValidCompletionBlocks(){
        List<IDownloader.CompletionListener> ret = new LinkedList<>();
        for (DownloadingTaskBlock block : blocks.values()) {
            if(block.completion != null){
                ret.add(block.completion);
            }
        }
        return ret;
    }

    public static class DownloadingTaskBlock{

        private final long id;
        private final IDownloader.ProgressListener progress;
        private final IDownloader.CompletionListener completion;

        public DownloadingTaskBlock(long id, IDownloader.ProgressListener progress, IDownloader.CompletionListener completion) {
            this.id = id;
            this.progress = progress;
            this.completion = completion;
        }

        public long getId() {
            return id;
        }

        public IDownloader.ProgressListener getProgress() {
            return progress;
        }

        public IDownloader.CompletionListener getCompletion() {
            return completion;
        }
    }
}
