/*
 * Plain data holder for one user row: a nullable id that stays null until the DAO inserts the row
 * and writes back the generated key, plus email and password strings. toString leaves out the
 * password.
 */
package com.obdatec.offline.greendao;

/**
 * Entity mapped to table user.
 */
public class User {

    private Long id;

    private String email;

    private String password;

    public User() {
    }

    public User(Long id, String email, String password) {
        this.id = id;
        this.email = email;
        this.password = password;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "User{" +
                "id=" + id +
                ", email='" + email + '\'' +
                '}';
    }
}
