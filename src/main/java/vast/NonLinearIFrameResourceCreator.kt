/*
 * Rebuilds a NonLinearIFrameResource from a Parcel holding a single string, throwing
 * NullPointerException through !! if that string reads as null, and supplies arrays of nulls.
 */
package vast

import android.os.Parcel
import android.os.Parcelable

/**
 * 非线性iFrame资源创建器
 * 从Parcel中创建NonLinearIFrameResource对象
 */
 class NonLinearIFrameResourceCreator : Parcelable.Creator<NonLinearIFrameResource> {
    /**
     * 从Parcel中创建NonLinearIFrameResource对象
     */
    override fun createFromParcel(parcel: Parcel) = NonLinearIFrameResource(
        parcel.readString()!!)

    /**
     * 创建指定大小的NonLinearIFrameResource数组
     */
    override fun newArray(size: Int): Array<NonLinearIFrameResource?> {
        return arrayOfNulls(size)
    }
}
