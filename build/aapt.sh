#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and those of the unpacked AARs:
# writes R.java for the app, each library package and each other package whose R the code imports,
# and the resource apk, manifest and assets that Robolectric reads (src/test/resources/com/android/tools/test_config.properties).
set -euo pipefail
target=${1:?target dir}
base=$(cd "$(dirname "$0")/.." && pwd)
out="$target/generated-sources/r"
# each AAR (copied by maven-dependency-plugin to aar-files): res and manifest under aar/NAME, classes into classes/
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$f" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    # Debian's aapt reads ids only in the older <item type="id"> form, its framework (API 29) has no android:lStar,
    # and it takes a styleable's android: attribute only without a format (the framework gives it one)
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' -e '/<attr name="android:lStar"\/>/d' -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g' {} + 2>/dev/null || true
    mkdir -p "$target/classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x "META-INF/*" -d "$target/classes" >/dev/null 2>&1
      # Kotlin finds a library's top-level functions (androidx.core.view.children ...) through its module file
      [ -f "$jar" ] && unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$target/classes" >/dev/null 2>&1 || true
    done
  fi
done
rm -rf "$out" && mkdir -p "$out" "$target/res-apk"
app_pkg=com.bridezo.pcapandroid
# packages whose R the code imports besides the app's own
extra=(res resources app.resources app.resources6 checkupres notificationres com.talkable.sdk)
resdirs=(-S "$base/src/main/res")
for dir in "$target"/aar/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done
extras=$(printf '%s\n' "${extra[@]}" | sort -u | grep -vx "$app_pkg" | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${resdirs[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out" --extra-packages "$extras" \
  -F "$target/res-apk/resources.ap_"
# core reads the dropped android:lStar under its own name: let it find the lStar entry of its styleable
find "$out" -name R.java -exec sed -i -E 's/(public static( final)? int ColorStateListItem_lStar = ([0-9]+);)/\1 public static final int ColorStateListItem_android_lStar = \3;/' {} +
cp "$base/src/main/AndroidManifest.xml" "$target/res-apk/AndroidManifest.xml"
