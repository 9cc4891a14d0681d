/*
 * Addresses of the online document viewer: followed by a document's address (a class material
 * that is a public file, OFFICE_ONE, or one whose address the server resolves, OFFICE_TWO), they
 * give the web page that shows the document.
 */
package classcool_enterprise.zhixing.com.classcool_enterprise.utils;

public class ConstantUtils {
    public static final String OFFICE_ONE = "https://view.officeapps.live.com/op/view.aspx?src=";
    public static final String OFFICE_TWO = "https://view.officeapps.live.com/op/view.aspx?src=";
}
