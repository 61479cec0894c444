#!/usr/bin/env bash
# Puts the AARs on the class path and packages the resources with Debian's aapt.
# Usage: android-res.sh AAR_DIR OUT_DIR CLASSES_DIR (run by Maven in generate-sources).
# - each AAR's classes.jar and libs/*.jar are unzipped into CLASSES_DIR;
# - the app's res and assets and each AAR's res go into OUT_DIR/app.ap_, which Robolectric loads
#   (aapt v1 refuses the Cyrillic names of the logos, so jar adds the assets);
# - R.java of every library whose R.txt is not empty is written to OUT_DIR/gen;
# - the app's R ids from aapt must equal those of src/main/java/online/pelrivia/tv/R.java.
set -euo pipefail
aars=$1 out=$(realpath -m "$2") classes=$3
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$out" && mkdir -p "$out/gen" "$classes"
sargs=() pkgs=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
    done
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        # aapt v1 reads newer resources only after two edits.
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
            -e 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' \
            -e '/<attr name="android:lStar"\/>/d' {} +
        sargs+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${sargs[@]}" \
    -I "$framework" \
    -F "$out/app.ap_" -m -J "$out/gen" --extra-packages "$extra"
(cd "$root/src/main" && jar -u0f "$out/app.ap_" assets)

# The app's own R is src's R.java; aapt's must give every field the same id.
app=$out/gen/online/pelrivia/tv/R.java
ids() {
    awk '/class [a-z]+ *\{/ { for (i = 1; i <= NF; i++) if ($i == "class") t = $(i + 1) }
         match($0, /int [A-Za-z_0-9]+ *= *0x[0-9a-f]+/) { f = substr($0, RSTART + 4, RLENGTH - 4); gsub(/ /, "", f); print t "." f }' "$1" | sort
}
mine=$(ids "$root/src/main/java/online/pelrivia/tv/R.java")
if [ "$mine" != "$(ids "$app" | grep -F -x -f <(echo "$mine"))" ]; then
    echo "aapt's resource ids differ from R.java:" >&2
    diff <(echo "$mine") <(ids "$app" | grep -F -f <(echo "$mine" | cut -d= -f1 | sed 's/$/=/')) >&2 || true
    exit 1
fi
rm -f "$app"
