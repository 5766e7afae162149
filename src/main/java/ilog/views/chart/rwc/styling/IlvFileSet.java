package ilog.views.chart.rwc.styling;

import ilog.views.chart.rwc.resource.IlvResourceRepository;

import java.util.Arrays;
import java.util.List;

/**
 * A set of client script files that are served together as one resource.<br>
 * A file set registers itself in the {@link IlvResourceRepository}, so that it has an id
 * from its creation on.
 */
public class IlvFileSet {

    private List files;

    /**
     * Creates a file set and registers it in the resource repository.
     * @param files The names of the files, in the order they are served.
     */
    public IlvFileSet(String[] files) {
        this.files = Arrays.asList(files.clone());
        IlvResourceRepository.registerResource(this);
    }

    /**
     * Returns the names of the files of this set.
     * @return A list of <code>String</code>s.
     */
    public List getFiles() {
        return files;
    }
}
