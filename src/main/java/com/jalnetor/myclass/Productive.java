/*
 * Contract for an object that opens a build-choice panel, then confirms or cancels production.
 */
package com.jalnetor.myclass;

public interface Productive {
    public void cancelProduce();
    public void confirmProduce(BuildList.BuildData buildData);
	// 打开选择生产类型的面板,返回true为打开成功
    public boolean openBuildBox();
}
