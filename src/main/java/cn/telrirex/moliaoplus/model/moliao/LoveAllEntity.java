/*
 * Groups hobby choices into six lists (bookCartoon, food, movie, exercise, music and travel), each
 * holding Dio entries with a hobby name, an id, a type and a select flag. DataBean and Dio both
 * implement Serializable, so a filled bean can go through Java serialization provided the assigned
 * list objects are serializable too. getType returns DataBean.class for the single-object payload.
 */
package cn.telrirex.moliaoplus.model.moliao;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class LoveAllEntity extends BaseEntity<LoveAllEntity.DataBean> {

    /**
     * Each list getter returns the stored reference, which is null for any category never set.
     */
    public  static class DataBean implements Serializable {
        private List<Dio> bookCartoon;
        private List<Dio> food;
        private List<Dio> movie;
        private List<Dio> exercise;
        private List<Dio> music;
        private List<Dio> travel;

        public List<Dio> getBookCartoon() {
            return bookCartoon;
        }

        public List<Dio> getExercise() {
            return exercise;
        }

        public List<Dio> getFood() {
            return food;
        }

        public List<Dio> getMovie() {
            return movie;
        }

        public List<Dio> getMusic() {
            return music;
        }

        public List<Dio> getTravel() {
            return travel;
        }

        public void setBookCartoon(List<Dio> bookCartoon) {
            this.bookCartoon = bookCartoon;
        }

        public void setExercise(List<Dio> exercise) {
            this.exercise = exercise;
        }

        public void setFood(List<Dio> food) {
            this.food = food;
        }

        public void setMovie(List<Dio> movie) {
            this.movie = movie;
        }

        public void setMusic(List<Dio> music) {
            this.music = music;
        }

        public void setTravel(List<Dio> travel) {
            this.travel = travel;
        }

        public static class Dio implements Serializable {
            private String hobbyName;
            private int id;
            /**
             * Mutable selection state changed through setSelect; nothing here limits how many
             * entries in a list are selected.
             */
            private boolean select;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            /**
             * Declared after its accessors; that placement does not change behavior.
             */
            private int type;

            /**
             * The getter is spelled getHobbName, while the field and the setter use hobbyName.
             */
            public String getHobbName() {
                return hobbyName;
            }

            public int getId() {
                return id;
            }

            public boolean isSelect() {
                return select;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSelect(boolean select) {
                this.select = select;
            }

            /**
             * Unlike the other setters it returns the value it just stored, which is its own
             * argument.
             */
            public String setHobbyName(String hobbyName) {
                this.hobbyName = hobbyName;
                return hobbyName;
            }
        }
    }

    @Override
    public Type getType() {
        return DataBean.class;
    }

}
