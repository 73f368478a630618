package me.data;

public class TaskChainItem {
}
