// Stand-in for react-native-share's ShareApplication: the app names the authority of its FileProvider.
package cl.json;

public interface ShareApplication {
    String getFileProviderAuthority();
}
