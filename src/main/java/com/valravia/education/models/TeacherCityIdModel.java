package com.valravia.education.models;

import java.io.Serializable;

//TODO-APPCORE
public class TeacherCityIdModel implements Serializable {
}
