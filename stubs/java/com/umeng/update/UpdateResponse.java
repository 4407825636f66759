// Stand-in for UMeng update (com.umeng.update), written for this app: the details of an available
// update. This stand-in never finds one, so the class carries nothing.
package com.umeng.update;

public class UpdateResponse {
}
