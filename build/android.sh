#!/usr/bin/env bash
# Android steps that Maven has no plugin for: puts the AARs' classes on the class path, makes
# R.java and the resource apk with aapt, rewrites Glide 3 onto androidx, and tells Robolectric
# where the manifest and resources are.
# Usage: android.sh main|test BASEDIR BUILD_DIR FRAMEWORK_RES_APK APP_PACKAGE
set -euo pipefail
phase=$1 base=$2 target=$3 framework=$4 package=$5

unpack() { # unpack every AAR under $1 and copy its classes into $2
    local aar dir jar
    mkdir -p "$2"
    while IFS= read -r aar; do
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done < <(find "$1" -name '*.aar' | sort)
}

if [ "$phase" = test ]; then
    unpack "$target/aars/test" "$target/test-classes"
    mkdir -p "$target/test-classes/com/android/tools"
    cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
    exit 0
fi

unpack "$target/aars/main" "$target/classes"

# Glide 3 is built against the support library: point it at androidx.fragment.
tools=$target/tools
echo 'rule android.support.v4.app.** androidx.fragment.app.@1' > "$tools/glide.rules"
java -cp "$tools/jarjar.jar:$tools/asm.jar:$tools/asm-commons.jar:$tools/asm-tree.jar" \
    org.pantsbuild.jarjar.Main process "$tools/glide.rules" "$tools/glide.jar" "$tools/glide-androidx.jar"
unzip -qo "$tools/glide-androidx.jar" -d "$target/classes"

# aapt v1 reads no <id name="x"/> shorthand.
args=() packages=()
while IFS= read -r res; do
    find "$res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    args+=(-S "$res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$(dirname "$res")/AndroidManifest.xml" | head -1)")
done < <(find "$target/aars/main" -mindepth 1 -type d -name res -exec sh -c 'ls -A "$1" | grep -q .' _ {} \; -print | sort)

mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${args[@]}" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
