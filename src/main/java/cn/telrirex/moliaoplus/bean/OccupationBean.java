package cn.telrirex.moliaoplus.bean;

import java.util.List;

/**
 * Occupations: a field of work and the jobs in it.
 */
public class OccupationBean {

    public static class DataBean {
        private final String name;
        private final List<String> list;

        public DataBean(String name, List<String> list) {
            this.name = name;
            this.list = list;
        }

        public String getName() {
            return name;
        }

        public List<String> getList() {
            return list;
        }
    }
}
