/*
 * Record of nine public strings that LitePal stores through LitePalSupport; even score is kept as
 * text.
 */
package tai.bizhi.laids.entity;

import org.litepal.crud.LitePalSupport;

public class YouxiModel extends LitePalSupport {
    public String score;
    public String title;
    public String huamian;
    public String biaoqian;
    public String type;
    public String image;
    public String renqi;
    public String yunyingshang;
    public String sysId;
}
