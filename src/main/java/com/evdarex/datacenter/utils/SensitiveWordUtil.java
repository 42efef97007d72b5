/*
 * Filters sensitive words from text using a character trie built from a word list whose URL comes
 * from the server config. The singleton reads that URL from the locally cached config at
 * construction, downloads the file, parses it as a JSON string array and rebuilds the trie; later
 * config-change events swap the URL and repeat that path. Matching, extraction and replacement all
 * go through checkSensitiveWord, which walks the trie from one start index, and trie reads and
 * rebuilds share one lock. Until a download finishes the trie is empty and nothing matches.
 */
package com.evdarex.datacenter.utils;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * 敏感词汇过滤工具类
 */
public class SensitiveWordUtil {
    public static final int MATCH_TYPE_MIN = 0;
    public static final int MATCH_TYPE_MAX = 1;
    /**
     * Created lazily by getInstance; construction triggers the first download and the event-bus
     * registration.
     */
    private static SensitiveWordUtil sInstance;
    /**
     * 敏感词汇匹配MAP
     */
    private HashMap sensitiveWordMap=new HashMap();
    /**
     * 敏感词汇匹配MAP的线程安全锁
     */
    private final Object sensitiveWordMapLock = new Object();
    /**
     * 记录当前敏感词库的URL，用于感知服务器配置变化
     */
    private String sensitiveWordUrl;

    private SensitiveWordUtil() {
        //配置文件下载
        sensitiveWordUrl = CommonRepository.getInstance().getServerConfigFromLocal().getData().getSensitiveWords();
        if (sensitiveWordUrl != null) {
            downloadSensitiveWords(sensitiveWordUrl);
        }
        //注册事件监听
        CommonRepository.getInstance().getEventBus().register(this);
    }

    public static SensitiveWordUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SensitiveWordUtil();
        }
        return sInstance;
    }

    /**
     * 判断文字是否包涵敏感字符
     * @param txt 文字
     * @param matchType 匹配规则 0：最小匹配规则，1：最大匹配规则
     */
    public boolean contains(String txt, @MatchType int matchType){
        boolean flag = false;
        // Every start index is checked, so a match anywhere in the text sets the result; an empty
        // string returns false.
        for(int i = 0 ; i < txt.length() ; i++){
            int matchFlag = checkSensitiveWord(txt, i, matchType);
            if (matchFlag > 0) {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * 判断文字是否包涵敏感字符
     * @param txt 文字
     */
    public boolean contains(String txt){
        return contains(txt, MATCH_TYPE_MAX);
    }

    /**
     * 获取文字中的敏感词
     * @param txt 文字
     * @param matchType 匹配规则 0：最小匹配规则，1：最大匹配规则
     */
    public Set<String> getSensitiveWord(String txt , @MatchType int matchType){
        Set<String> sensitiveWordList = new HashSet<String>();

        // Matches do not overlap because after a hit the scan resumes right after it: with the
        // words "ab" and "bc", the text "abc" yields only "ab".
        for(int i = 0 ; i < txt.length() ; i++){
            int length = checkSensitiveWord(txt, i, matchType);    //判断是否包含敏感字符
            if(length > 0){    //存在,加入list中
                sensitiveWordList.add(txt.substring(i, i+length));
                i = i + length - 1;    //减1的原因，是因为for会自增
            }
        }

        return sensitiveWordList;
    }

    /**
     * 获取文字中的敏感词
     * @param txt 文字
     */
    public Set<String> getSensitiveWord(String txt){
        return getSensitiveWord(txt, MATCH_TYPE_MAX);
    }


    /**
     * 替换敏感字字符
     * @param txt 文字
     * @param replaceChar 替换的字符
     * @param matchType 匹配规则 0：最小匹配规则，1：最大匹配规则
     */
    public String replaceSensitiveWord(String txt, char replaceChar, @MatchType int matchType){
        Set<String> wordSet = getSensitiveWord(txt, matchType);
        for (String word : wordSet) {
            // String.replace swaps every occurrence, not only the positions found, and each word
            // becomes a run of replaceChar of the same length, e.g. "ab" with '*' becomes "**".
            txt = txt.replace(word, getReplaceChars(replaceChar, word.length()));
        }
        return txt;
    }

    /**
     * 替换敏感字字符
     * @param txt 文字
     * @param replaceChar 替换的字符
     */
    public String replaceSensitiveWord(String txt, char replaceChar){
        return replaceSensitiveWord(txt, replaceChar, MATCH_TYPE_MAX);
    }

    /**
     * 替换敏感字字符
     * @param txt 文字
     * @param replaceStr 替换的字符串
     * @param matchType 匹配规则 0：最小匹配规则，1：最大匹配规则
     */
    public String replaceSensitiveWord(String txt, String replaceStr, @MatchType int matchType){
        Set<String> wordSet = getSensitiveWord(txt, matchType);
        for (String word : wordSet) {
            // Unlike the char variant, every word becomes the same replaceStr whatever its length.
            txt = txt.replace(word, replaceStr);
        }
        return txt;
    }

    /**
     * 替换敏感字字符
     * @param txt 文字
     * @param replaceStr 替换的字符串
     */
    public String replaceSensitiveWord(String txt, String replaceStr){
        return replaceSensitiveWord(txt, replaceStr, MATCH_TYPE_MAX);
    }

    /**
     * 下载敏感词库
     * @param url 敏感词库URL
     */
    private void downloadSensitiveWords(String url) {
        // Download failures are dropped, so the previously loaded trie, or an empty one, stays in
        // use.
        CentralHub.getService(IDownloader.class).download(url, 5, false, null, new IDownloader.CompletionListener() {
            @Override
            public void onSuccess(IDownloader downloader, String path) {
                reloadSensitiveWords(path);
            }

            @Override
            public void onError(IDownloader downloader, Throwable throwable) {
                // Ignored
            }
        });
    }

    /**
     * 加载敏感词库
     * @param path 敏感词本地文件路径
     */
    private void reloadSensitiveWords(String path) {
        HashSet<String> sensitiveWords = null;
        // A missing or empty file and unparsable JSON both lead to an empty set, which clears the
        // trie.
        String fileContent = FileIOUtils.readFile2String(path);
        if (fileContent != null && fileContent.length() != 0) {
            String[] sensitiveWordArray;
            try {
                sensitiveWordArray = new Gson().fromJson(fileContent, String[].class);
            } catch (JsonSyntaxException e) {
                sensitiveWordArray = new String[0];
            }
            sensitiveWords = new HashSet<>(Arrays.asList(sensitiveWordArray));
        } else {
            sensitiveWords = new HashSet<>();
        }
        initSensitiveWordMap(sensitiveWords);
    }

    /**
     * 读取敏感词库，将敏感词放入HashMap中，构建一个DFA算法模型
     * @param sensitiveWordSet 敏感词列表
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void initSensitiveWordMap(Set sensitiveWordSet){
        // The new map is assigned and filled while holding the lock that checkSensitiveWord also
        // takes, so a check never walks a half-built trie.
        synchronized (sensitiveWordMapLock) {
            sensitiveWordMap = new HashMap(sensitiveWordSet.size());
            Iterator iterator = sensitiveWordSet.iterator();
            String key = null;
            Map nowMap = null;
            Map<String, String> newWorMap = null;
            while(iterator.hasNext()){
                key = (String)iterator.next();
                nowMap = sensitiveWordMap;
                // Each word walks from the root, reusing nodes for a shared prefix and creating
                // nodes marked "0" where the path runs out; e.g. "ab" then "abc" gives a -> b(end)
                // -> c(end).
                for(int i = 0 ; i < key.length() ; i++){
                    char keyChar = key.charAt(i);       //转换成char型
                    Object wordMap = nowMap.get(keyChar);       //获取

                    if(wordMap != null){        //如果存在该key，直接赋值
                        nowMap = (Map) wordMap;
                    }else{     //不存在则，则构建一个map，同时将isEnd设置为0，因为他不是最后一个
                        newWorMap = new HashMap<>();
                        newWorMap.put("isEnd", "0");     //不是最后一个
                        nowMap.put(keyChar, newWorMap);
                        nowMap = newWorMap;
                    }

                    // Marking the last node after the walk lets a word that is a prefix of a
                    // longer, already inserted word turn the shared node into an end node; an
                    // empty word adds nothing.
                    if(i == key.length() - 1){
                        nowMap.put("isEnd", "1");    //最后一个
                    }
                }
            }
        }
    }

    /**
     * 获取替换字符串
     */
    private String getReplaceChars(char replaceChar, int length){
        // Starts with one copy and appends length-1 more, so any length below 2 returns a single
        // character.
        StringBuilder resultReplace = new StringBuilder(String.valueOf(replaceChar));
        for(int i = 1 ; i < length ; i++){
            resultReplace.append(replaceChar);
        }

        return resultReplace.toString();
    }

    /**
     * 检查文字中从指定位置开始是否包含敏感字符，存在则返回匹配长度，否则返回0
     */
    @SuppressWarnings({ "rawtypes"})
    private int checkSensitiveWord(String txt, int beginIndex, int matchType){
        // Returns the length up to the last end node walked from beginIndex. With MATCH_TYPE_MIN
        // the walk stops at the first end node; otherwise it continues while characters match.
        // E.g. with the word "ab", text "abx" returns 2.
        synchronized (sensitiveWordMapLock) {
            boolean flag = false;    //敏感词结束标识位
            int matchFlag = 0;     //匹配标识数默认为0
            int endFlag = 0;     //最后一个结束节点处的匹配长度
            char word = 0;
            Map nowMap = sensitiveWordMap;
            for (int i = beginIndex; i < txt.length(); i++) {
                word = txt.charAt(i);
                nowMap = (Map) nowMap.get(word);     //获取指定key
                if (nowMap != null) {     //存在，则判断是否为最后一个
                    matchFlag++;     //找到相应key，匹配标识+1
                    if ("1".equals(nowMap.get("isEnd"))) {       //如果为最后一个匹配规则,结束循环，返回匹配标识数
                        flag = true;       //结束标志位为true
                        endFlag = matchFlag;
                        if (MATCH_TYPE_MIN == matchType) {    //最小规则，直接返回,最大规则还需继续查找
                            break;
                        }
                    }
                } else {     //不存在，直接返回
                    break;
                }
            }
            // The result is the length at the last end node, not the count of matched characters:
            // with words "ab" and "abcd" and text "abcx", MAX walks a, b, c, stops at x and
            // returns 2.
            matchFlag = endFlag;
            // A one-character word never counts, since its length 1 is reset to 0, so a
            // single-letter entry in the list matches nothing.
            if (matchFlag < 2 || !flag) {        //长度必须大于等于2，为词
                matchFlag = 0;
            }
            return matchFlag;
        }
    }

    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        // Objects.equals treats two nulls as equal, so repeated events with no URL do nothing.
        if (!Objects.equals(sensitiveWordUrl, event.getData().getData().getSensitiveWords())) {
            if (sensitiveWordUrl != null) {
                //有老的敏感词库，先删除老的敏感词库，再下载新的敏感词库
                CentralHub.getService(IDownloader.class).removeDownloadByUrl(sensitiveWordUrl).subscribe(result -> {
                    sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                    if (sensitiveWordUrl != null) {
                        downloadSensitiveWords(sensitiveWordUrl);
                    }
                }, CommonUtil::debugThrow);
            } else {
                //没有老的敏感词库，直接下载新的敏感词库
                sensitiveWordUrl = event.getData().getData().getSensitiveWords();
                if (sensitiveWordUrl != null) {
                    downloadSensitiveWords(sensitiveWordUrl);
                }
            }
        }
    }

    /**
     * The source-retained IntDef lets lint restrict matchType arguments to the two constants; at
     * runtime any value other than MATCH_TYPE_MIN behaves as maximum matching.
     */
    @IntDef({
            MATCH_TYPE_MIN,
            MATCH_TYPE_MAX,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MatchType {
    }
}
