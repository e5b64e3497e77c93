/*
 * Two int constants, 0 and 1, naming the update modes.
 */
package com.elralio.update.utils;

public class UpdateState {

    public final static int Type_Normal = 0;//标准状态
    public final static int Type_Silent = 1;//静默状态

}
