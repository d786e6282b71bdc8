/*
 * Plain holder for the user profile that UserInfoLoader writes to and reads from the database.
 * Each of its six fields has a getter and a setter that do no checks or conversions.
 */
package model;

/**
 * The registered user. Gender is 1 for male and 2 for female; height is in cm, weight in kg.
 */
public class UserInfo {
    private String name;
    private String email;
    private int age;
    private int height;
    private int weight;
    /**
     * The default 0 is neither 1 nor 2, so a user who was never saved has no gender value.
     */
    private int gender;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
