package me.data;

public interface DataOperationListener {
}
