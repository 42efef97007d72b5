package words;

import java.util.Arrays;
import java.util.List;

/**
 * Lines to read aloud when recording a voice signature.
 */
public class WordProvider {

    public static List<String> getWords() {
        return Arrays.asList(
                "春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。",
                "床前明月光，疑是地上霜。举头望明月，低头思故乡。",
                "白日依山尽，黄河入海流。欲穷千里目，更上一层楼。",
                "海内存知己，天涯若比邻。",
                "愿你走出半生，归来仍是少年。",
                "今天的风有点甜，想和你分享一首歌。");
    }
}
