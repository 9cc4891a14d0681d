/* Stand-in for the CC document view (not served): a document shown in the classroom. */
package com.bokecc.ccdocview.model;

public class DocInfo {
}
