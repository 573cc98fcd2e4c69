/*
 * Record of two public strings that LitePal stores through methods inherited from LitePalSupport.
 */
package tai.bizhi.laids.entity;

import org.litepal.crud.LitePalSupport;

public class DataModel extends LitePalSupport {
    public String title;
    public String image;

}
