package com.rendalix.car.public_welfare;

/**
 * The city, keyword and page of a search typed on a list screen, sent to its list fragments.
 */
public class SearchEvent {
    private String city = "";
    private String keyWord = "";
    private int page = 1;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
