package unnamed;

import androidx.work.NetworkType;

/**
 * The conditions a scheduled job waits for, handed on to WorkManager's own constraints.
 */
public class Constraints {
    final androidx.work.Constraints workConstraints;

    private Constraints(androidx.work.Constraints workConstraints) {
        this.workConstraints = workConstraints;
    }

    public static class ConstraintsBuilder {
        private final androidx.work.Constraints.Builder builder = new androidx.work.Constraints.Builder();

        public ConstraintsBuilder setNetworkType(NetworkType networkType) {
            builder.setRequiredNetworkType(networkType);
            return this;
        }

        public Constraints build() {
            return new Constraints(builder.build());
        }
    }
}
