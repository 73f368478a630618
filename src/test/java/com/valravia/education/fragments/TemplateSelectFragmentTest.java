/*
 * Checks the single selection of TemplateSelectFragment.TemplateAdapter over a two-item list.
 * Because TemplateAdapter is an inner class, it is built on an anonymous fragment instance whose
 * onItemClick is empty.
 */
package com.valravia.education.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.valravia.education.models.TemplateModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TemplateSelectFragmentTest {

    /**
     * Builds a model that carries only a name, so separate instances with one name count as the
     * same template to setSelectModel.
     */
    private static TemplateModel template(String name) {
        TemplateModel model = new TemplateModel();
        model.setNameCn(name);
        return model;
    }

    @Test
    public void selectingATemplateByNameClearsTheOthersAndAnUnknownOneSelectsNone() {
        TemplateSelectFragment fragment = new TemplateSelectFragment() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        };
        TemplateSelectFragment.TemplateAdapter adapter =
                fragment.new TemplateAdapter(RuntimeEnvironment.getApplication());
        TemplateModel first = template("简约");
        TemplateModel second = template("商务");
        adapter.setList(Arrays.asList(first, second));

        // Found by its name, not by identity.
        adapter.setSelectModel(template("商务"));
        assertTrue(second.isSelected());
        // Selecting first must clear the flag of second, so at most one model is selected at a
        // time.
        adapter.setSelectModel(first);
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());

        // A name that is not in the list clears every flag and selects nothing.
        adapter.setSelectModel(template("其他"));
        assertFalse(first.isSelected());
        assertFalse(second.isSelected());
    }
}
