package com.pridalio.android.gamebase.base.c

/**
 * 결과 데이터와 예외를 함께 전달하는 타입.
 * @param A : [data]의 결과 타입
 * @param B : [exception]의 결과 타입
 */
data class DataResult<A, B>(
    /**
     * 결과 데이터
     */
    val data: A,
    /**
     * 결과 예외
     */
    val exception: B
) {
    /**
     * The prefix "GBDataOut" does not match the class name; this string is what shows up in logs.
     */
    override fun toString(): String = "GBDataOut(data=$data, exception=$exception)"
}
