package com.quarinex.axis.chartsolution.figure;

import android.graphics.Path;

/**
 * This subclass adds no members, so it behaves exactly as android Path.
 */
public class ChartPath extends Path {
    // 차트를 그리기 위해서 android 의 Path 를 상속받는 ChartPath 를 정의한다.
}
