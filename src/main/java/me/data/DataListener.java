package me.data;

public interface DataListener {
}
