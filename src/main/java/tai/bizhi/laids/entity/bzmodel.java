/*
 * Bean for one item with an id, image and video strings, tags, a title, a like count and a like
 * flag, each behind a getter and setter that check nothing.
 */
package tai.bizhi.laids.entity;

public class bzmodel {
    private String img;
    /**
     * Kept as an int, not a boolean; this class gives no meaning to particular values.
     */
    private int isLike;
    private int likeCnt;
    private String tags;
    private String title;
    private String videoUrl;
    private int wallpaperId;

    public String getImg() {
        return img;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWallpaperId() {
        return wallpaperId;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    /**
     * Stores any value, negatives included; nothing ties likeCnt to isLike.
     */
    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setWallpaperId(int wallpaperId) {
        this.wallpaperId = wallpaperId;
    }
}
