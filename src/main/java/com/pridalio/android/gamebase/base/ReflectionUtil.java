package com.pridalio.android.gamebase.base;

public class ReflectionUtil {

    /**
     * 주어진 패키지 경로의 클래스를 반환한다.
     *
     * @return 클래스
     * @throws ClassNotFoundException 클래스를 찾을 수 없는 경우
     * @see Class#forName(String)
     */
    public static Class<?> forName(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    /**
     * 주어진 패키지 경로의 클래스 객체를 반환한다.
     *
     * @return 클래스의 객체
     * @throws ClassNotFoundException 클래스를 찾을 수 없는 경우
     * @throws InstantiationException 객체 생성에 실패한 경우
     * @throws IllegalAccessException Access Error
     * @see Class#forName(String)
     * @see Class#newInstance()
     */
    public static <T> T createInstance(String className) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        Class<?> clazz = ReflectionUtil.forName(className);
        // Unchecked cast; a wrong T only fails with ClassCastException where the result is used.
        // The class needs an accessible no-argument constructor.
        return (T) clazz.newInstance();
    }

}
