package android.decorationbest.jiajuol.com.bean;

public class DecorateAttrCategory {
}
