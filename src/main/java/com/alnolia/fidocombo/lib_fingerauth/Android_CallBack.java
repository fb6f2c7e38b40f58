package com.alnolia.fidocombo.lib_fingerauth;

/****************************************************************
 *
 * 각 라이브러리에서 사용하는 Callback Interface.
 * 사용하는 화면에서는 이 인터페이스를 상속(implements) 해서 구현후 해당 기능 수행 결과 별로
 * 아래 onResult~ 콜백 함수들 구현(override)하여 사용한다.
 *
 ****************************************************************/
public interface Android_CallBack {
    /**
     * 등록
     * @param result
     * @param errMsg
     */
    void onResultRegisterScan(boolean result, String errMsg);

    /**
     * 인증
     * @param requestCode
     * @param success
     * @param failedMsg
     */
    void onResultFingerPrint(int requestCode, boolean success, String failedMsg);

}
