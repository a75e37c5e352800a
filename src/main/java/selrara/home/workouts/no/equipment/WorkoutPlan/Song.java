/*
 * Mutable holder for one workout plan: name, description, plan id as text, code, favourite flag
 * and an image value. Frag_Plan_Cate builds these objects from the plan table with an image of 0,
 * and SongAdapter and WorkoutPlanAdapter bind them to cards.
 */
package selrara.home.workouts.no.equipment.WorkoutPlan;

public class Song {
    private String NamePlan;
    private  String Des;
    /**
     * SongAdapter hands this int directly to Glide's load.
     */
    private  int   imgAnh;
    private  String IDPlan;
    private String code;
    /**
     * Taken from the plan table's fav column, where any positive value counts as true.
     */
    private boolean isFav;


    public Song(int imgAnh,String NamePlan, String Des, String IDPlan, String code, boolean isFav) {
        this.imgAnh = imgAnh;
        this.NamePlan = NamePlan;
        this.Des = Des;
        this.IDPlan = IDPlan;
        this.code = code;
        this.isFav = isFav;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getImgAnh() {
        return imgAnh;
    }

    public void setImgAnh(int imgAnh) {
        this.imgAnh = imgAnh;
    }

    public String getNamePlan() {
        return NamePlan;
    }

    public void setNamePlan(String NamePlan) {
        this.NamePlan = NamePlan;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String Des) {
        this.Des = Des;
    }

    public String getIDPlan() {
        return IDPlan;
    }

    public void setIDPlan(String IDPlan) {
        this.IDPlan = IDPlan;
    }
}
